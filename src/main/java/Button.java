/*
 * Holds a screen rectangle, an image pair and a colour pair, and uses index as a press latch:
 * press sets it to 1 on a hit, paint draws the entry index selects, and release re-tests the point
 * and reports a click only if it still hits. The image constructors size the button from the
 * normal image, or from the pressed one if the normal image is missing, and number each label from
 * a shared counter. When images is null, paint fills the colour box unless that colour is -1, then
 * draws label at textX, textY.
 */
import javax.microedition.lcdui.Graphics;
import javax.microedition.lcdui.Image;
import javax.microedition.lcdui.game.Sprite;

/**
 * Clickable area drawn from two images (normal, pressed) or, without images, a filled colour box
 * with a label; index 0 or 1 picks which one.
 */
public final class Button {
    int x;
    int y;
    int width;
    int height;
    int id;
    int column;
    int row;
    int state;
    boolean pressed;
    /**
     * 0 selects the normal entry of images or colors and 1 the pressed entry; press and release
     * also test it to tell whether a press is latched.
     */
    byte index;

    private byte type;
    Image[] images;
    private Sprite hitSprite;
    /**
     * colors[index] is the fill used only when images is null; -1 in an entry skips the fill for
     * that state.
     */
    private int[] colors;
    String label;
    private int flags;
    int textX;
    int textY;

    /**
     * Shared by all instances; each geometry or image constructor increments it, so successive
     * buttons are labelled button1, button2 and so on.
     */
    private static int count;

    int pressY;

    public final void setPosition(int x, int y)
    {
        this.x = x;
        this.y = y;
    }

    public Button()
    {
        state = 0;
        pressed = false;
        index = 0;
        type = 1;
        colors = new int[] {
            0, 0xff0000
        };
        label = "button";
        flags = 0;
        // A default button has an empty image pair, so paint draws nothing until images are
        // assigned.
        images = new Image[2];
    }

    public Button(int x, int y, int width, int height, int normal, int pressedColor)
    {
        state = 0;
        pressed = false;
        index = 0;
        type = 1;
        colors = new int[] {
            0, 0xff0000
        };
        label = "button";
        flags = 0;
        this.x = x;
        this.y = 65;
        this.width = width;
        this.height = 205;
        // Both colour entries are -1 and images stays null, so paint skips the fill and draws only
        // the label.
        colors[0] = -1;
        colors[1] = -1;
        type = 1;
        count++;
        label = "button" + count;
        textX = x + 5;
        textY = 70;

    }

    public Button(int x, int y, String normalPath,String pressedPath)
    {
        state = 0;
        pressed = false;
        index = 0;
        type = 1;
        colors = new int[] {
            0, 0xff0000
        };
        label = "button";
        flags = 0;
        this.x = x;
        this.y = y;
        if(images == null)
            images = new Image[2];
        // A failed load is swallowed and leaves that entry null. If both loads fail, width and
        // height stay 0, so the strict bounds test in press can never hit.
        try
        {
            images[0] = Image.createImage(normalPath);
        }
        catch(Exception exception) { }
        try
        {
            images[1] = Image.createImage(pressedPath);
        }
        catch(Exception exception) { }
        if(images[1] == null && images[0] != null)
            images[1] = images[0];
        if(images[0] != null)
        {
            width = images[0].getWidth();
            height = images[0].getHeight();
        } else
        if(images[1] != null)
        {
            width = images[1].getWidth();
            height = images[1].getHeight();
        }
        type = 1;
        count++;
        label = "button" + count;
    }

    public Button(int x, int y, Image normalImage, Image pressedImage, int id, boolean isSpecialX, boolean isSpecialO) {
        state = 0;
        pressed = false;
        index = 0;
        type = 1;
        colors = new int[] {
            0, 0xff0000
        };
        label = "button";
        flags = 0;
        this.x = x;
        this.y = y;
        this.id = id;
        if (images == null) {
            images = new Image[2];
        }
        images[0] = normalImage;
        images[1] = pressedImage;
        if (images[1] == null && images[0] != null) {
            images[1] = images[0];
        }
        if (images[0] != null) {
            width = images[0].getWidth();
            height = images[0].getHeight();
        } else if (images[1] != null) {
            width = images[1].getWidth();
            height = images[1].getHeight();
        }
        type = 1;
        count++;
        label = "button" + count;
    }

    /**
     * Returns true and latches index to 1 only on a hit while not already pressed; a second
     * press without release is reported as a miss.
     */
    public final boolean press(int x, int y)
    {
        boolean hit;
        if(index == 0)
        {
            if(type == 2 && images != null)
            {
                if(hitSprite == null)
                    hitSprite = new Sprite(Image.createImage(2, 2));
                hitSprite.setPosition(x, y);
                if(images[0] != null)
                    hit = hitSprite.collidesWith(images[0], this.x, this.y, false);
                else
                    hit = hitSprite.collidesWith(images[1], this.x, this.y, false);
            } else
            {
                // The test is strict on all four edges: with x 10 and width 20, only pointer x
                // values 11 to 29 count.
                hit = x > this.x && x < this.x + width && y > this.y && y < this.y + height;
            }
            if(hit)
            {
                index = 1;
                pressY = y;
            }
        } else
        {
            hit = false;
        }
        return hit;
    }

    /**
     * A release outside the button leaves index at 0 and returns false, so dragging off a pressed
     * button cancels the click.
     */
    public final boolean release(int x, int y)
    {
        if(index == 1)
        {
            index = 0;
            // Re-runs the hit test at the release point; index is reset first so press can
            // latch again.
            press(x, y);
            if(index == 1)
            {
                // press set index back to 1 on a hit, so it is cleared again and the button is
                // drawn unpressed.
                index = 0;
                return true;
            }
        }
        return false;
    }

    public final void paint(Graphics g)
    {
        if(images != null)
        {
            if(images[index] != null)
                g.drawImage(images[index], x, y, Graphics.TOP | Graphics.LEFT);
        } else
        {
            if(colors[index] != -1)
            {
                g.setColor(colors[index]);
                g.fillRect(x, y, width, height);
            }
            g.setColor(0);
            g.drawString(label, textX, textY, Graphics.TOP | Graphics.LEFT);
        }
    }

    /**
     * Records column and row but leaves images null and the size 0, so paint takes the colour
     * branch and draws only the label.
     */
    public Button(int column, int row, int id, boolean isO) {
        this.state = 0;
        this.pressed = false;
        index = 0;
        type = 1;
        colors = new int[] {
            0, 0xff0000
        };
        label = "button";
        flags = 0;
        this.column = column;
        this.row = row;
        this.state = 0;
        this.pressed = false;
    }
}
