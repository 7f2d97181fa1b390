/*
 * Entry point: startApp builds the PuzzleCanvas only on the first start and makes it current, so a
 * resume shows the same canvas. The constructor sets the static instance, and exitApp runs
 * destroyApp and then notifyDestroyed.
 */
import javax.microedition.lcdui.Display;
import javax.microedition.midlet.MIDlet;

public class MidletClass extends MIDlet
{

    private PuzzleCanvas canvas;
    Display display;
    static MidletClass instance;

    public MidletClass()
    {
        instance = this;
    }

    public void startApp()
    {
        if(canvas == null)
            canvas = new PuzzleCanvas(instance);
        display = Display.getDisplay(instance);
        display.setCurrent(canvas);
    }

    public void destroyApp(boolean unconditional)
    {
    }

    public void exitApp()
    {
        destroyApp(true);
        notifyDestroyed();
    }

    protected void pauseApp()
    {
    }
}
