/*
 * Draws numeric strings by clipping one cell per character out of a horizontal glyph sheet. The
 * sheet is drawn shifted left by the glyph index times the cell size, so only that glyph falls
 * inside the clip, and the caller's clip is saved before drawing and restored after. drawDigits
 * uses 13-pixel cells centred on x, while drawLargeDigits uses 26-pixel cells starting at x and
 * also has a minus sign.
 */
import javax.microedition.lcdui.Graphics;
import javax.microedition.lcdui.Image;

public final class DigitFont
{

    private Image digitFonts[];
    private Image digitSheet;
    private Image largeDigitSheet;
    private String digits;
    private String digitsWithMinus;
    private static final byte charWidths[] = {
        4, 8, 15, 13, 19, 15, 4, 8, 8, 8, 
        14, 4, 8, 4, 9, 12, 8, 12, 12, 13, 
        12, 12, 12, 12, 12, 4, 4, 12, 13, 13, 
        12, 23, 15, 14, 15, 15, 14, 13, 17, 15, 
        5, 10, 15, 12, 18, 15, 17, 14, 17, 17, 
        14, 14, 15, 15, 23, 15, 17, 14, 6, 9, 
        6, 10, 14, 5, 12, 12, 10, 12, 12, 9, 
        12, 12, 4, 6, 11, 4, 17, 12, 12, 12, 
        12, 8, 10, 6, 12, 13, 18, 11, 13, 12, 
        9, 4, 9, 14, 0, 0
    };

    public DigitFont()
    {
        digits = "0123456789";
        digitsWithMinus = "0123456789-";
        // All three images load in one try block, so a failure leaves that image and every one
        // after it null.
        try
        {
            digitFonts = new Image[1];
            digitFonts[0] = Image.createImage("/res/drawstring/font0.png");
            digitSheet = Image.createImage("/res/drawstring/fonts2.png");
            largeDigitSheet = Image.createImage("/res/drawstring/fonts3.png");
        }
        catch(Exception exception) { }
    }

    public final void drawDigits(String s, Graphics g, int x, int y, int i)
    {
        int clipX = g.getClipX();
        int clipY = g.getClipY();
        int clipWidth = g.getClipWidth();
        int clipHeight = g.getClipHeight();
        int k = 0;
        // Centres the string by moving x left by half of length times 12; for "42", x drops by 12.
        x -= s.length() * 12 >> 1;
        for(byte index = 0; index < s.length(); index++)
            if((k = digits.indexOf(s.charAt(index))) >= 0)
            {
                g.setClip(x, y, 13, 13);
                g.drawImage(digitSheet, x - k * 13, y, Graphics.TOP | Graphics.LEFT);
                x += 13;
            }

        g.setClip(clipX, clipY, clipWidth, clipHeight);
    }

    public final void drawLargeDigits(String s, Graphics g, int x, int y, int i)
    {
        int clipX = g.getClipX();
        int clipY = g.getClipY();
        int clipWidth = g.getClipWidth();
        int clipHeight = g.getClipHeight();
        int k = 0;
        for(byte index = 0; index < s.length(); index++)
            if((k = digitsWithMinus.indexOf(s.charAt(index))) >= 0)
            {
                g.setClip(x, y, 26, 26);
                g.drawImage(largeDigitSheet, x - k * 26, y, Graphics.TOP | Graphics.LEFT);
                x += 26;
            }

        g.setClip(clipX, clipY, clipWidth, clipHeight);
    }
}
