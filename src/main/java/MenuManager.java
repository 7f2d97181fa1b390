/*
 * Runs the game's menu screens as a state machine over the five screen ids. setScreen prepares a
 * screen's images and buttons, sets state and asks the canvas to lay out its overlay. Pointer
 * releases and key codes are routed by state to buttons or selection indices, and
 * activateSelection turns the selected index into an action on the shared PuzzleCanvas. The sound
 * and vibrate flags are kept as two booleans in record 1 of the TennisSettings store: loadImages
 * reads them, and they are written after options taps and before exit.
 */
import java.io.ByteArrayInputStream;
import java.io.ByteArrayOutputStream;
import java.io.DataInputStream;
import java.io.DataOutputStream;

import javax.microedition.lcdui.Canvas;
import javax.microedition.lcdui.Font;
import javax.microedition.lcdui.Image;
import javax.microedition.rms.RecordStore;

public final class MenuManager
{

    static final int SPLASH_SCREEN = 0;
    static final int GAME_MENU = 1;
    static final int OPTIONS_MENU = 2;
    static final int HELP_MENU = 3;
    static final int ABOUT_MENU = 4;

    private RecordStore recordStore;
    PuzzleCanvas game;
    int state;
    int screenWidth;
    int screenHeight;
    Image logoImage;
    Image splashImage;
    Image aboutLogoImage;
    Image helpTextImage;
    Image optionsHeadingImage;
    Image helpImage;
    Image aboutHeadingImage;
    Image upArrowImage;
    Image downArrowImage;
    Font font;
    /**
     * When true, the continue button is shown, the menu lays out six buttons 43 pixels apart
     * instead of five buttons 55 apart, and key navigation includes selection 0.
     */
    boolean showContinue;
    boolean soundOn;
    boolean vibrateOn;
    Button continueButton;
    Button playButton;
    Button optionButton;
    Button helpButton;
    Button aboutButton;
    Button exitButton;
    Button soundOnButton;
    Button soundOffButton;
    Button vibrateOnButton;
    Button vibrateOffButton;
    Button helpPanel;
    Button homeButton;
    /**
     * Selection for activateSelection: 0 continue, 1 play, 2 options, 3 help, 4 about, 5 exit, 6
     * store link. Keys reach 6 only while game.overlay is non-null.
     */
    int selected;
    /**
     * Options cursor: 0 sound, 1 vibrate, 2 store link; 2 is reachable only while game.overlay is
     * non-null.
     */
    byte optionIndex;

    /**
     * Copies the screen size from game, so the canvas must set screenWidth and screenHeight first;
     * sound and vibrate stay on until loadSettings replaces them.
     */
    public MenuManager(PuzzleCanvas game, DigitFont digitFont)
    {
        font = Font.getFont(Font.FACE_SYSTEM, Font.STYLE_BOLD, Font.SIZE_LARGE);
        soundOn = true;
        vibrateOn = true;
        selected = 1;
        optionIndex = 0;
        this.game = game;
        screenWidth = game.screenWidth;
        screenHeight = game.screenHeight;
    }

    public final void loadImages()
    {
        // One try block covers every load, so the first image that fails leaves the rest null;
        // settings are still read afterwards.
        try
        {
            logoImage = Image.createImage("/res/menu/logo.png");
            splashImage = Image.createImage("/res/menu/splash.jpg");
            aboutLogoImage = Image.createImage("/res/menu/aboutLogo.png");
            helpTextImage = Image.createImage("/res/menu/helptext.png");
            helpImage = Image.createImage("/res/menu/help1.png");
            optionsHeadingImage = Image.createImage("/res/menu/optionsHeading.png");
            aboutHeadingImage = Image.createImage("/res/menu/aboutHeading.png");
        }
        catch(Exception exception)
        {
            exception.printStackTrace();
        }
        loadSettings();
        state = SPLASH_SCREEN;
    }

    public final void layoutMenu()
    {
        // Falls back to the menu background when the splash image failed to load.
        if(splashImage == null)
            try
            {
                splashImage = Image.createImage("/res/menu/menubg.jpg");
            }
            catch(Exception exception) { }
        // continueButton marks whether every menu button has been built, so buttons and their
        // images load only on the first call.
        if(continueButton == null)
        {
            continueButton = new Button(0, 0, "/res/menu/continue0.png", "/res/menu/continue1.png");
            playButton = new Button(0, 0, "/res/menu/play0.png", "/res/menu/play1.png");
            optionButton = new Button(0, 0, "/res/menu/option0.png", "/res/menu/option1.png");
            helpButton = new Button(0, 0, "/res/menu/help0.png", "/res/menu/help1.png");
            aboutButton = new Button(0, 0, "/res/menu/about0.png", "/res/menu/about1.png");
            exitButton = new Button(0, 0, "/res/menu/exit0.png", "/res/menu/exit1.png");
            soundOnButton = new Button(screenWidth - 165 >> 1, 150, "/res/menu/soundon0.png", "/res/menu/soundon1.png");
            soundOffButton = new Button(screenWidth - 165 >> 1, 150, "/res/menu/soundoff0.png", "/res/menu/soundoff1.png");
            vibrateOnButton = new Button(screenWidth - 230 >> 1, 200, "/res/menu/vibrateon0.png", "/res/menu/vibrateon1.png");
            vibrateOffButton = new Button(screenWidth - 230 >> 1, 200, "/res/menu/vibrateoff0.png", "/res/menu/vibrateoff1.png");
            // The home button sits 31 pixels in from the bottom-right corner; starting play puts
            // it back there.
            homeButton = new Button(screenWidth - 31, screenHeight - 31, "/res/menu/homeIcon0.png", "/res/menu/homeIcon1.png");
        }
        // (screenWidth - width) >> 1 centres each button, since the subtraction binds before the
        // shift: on a 240-wide screen, a 120-wide button sits at x 60. Tops run 55, 98 … 270 with
        // continue shown and 55, 110 … 275 without it.
        if(showContinue)
        {
            continueButton.setPosition(screenWidth - continueButton.width >> 1, 55);
            playButton.setPosition(screenWidth - playButton.width >> 1, continueButton.y + 43);
            optionButton.setPosition(screenWidth - optionButton.width >> 1, playButton.y + 43);
            helpButton.setPosition(screenWidth - helpButton.width >> 1, optionButton.y + 43);
            aboutButton.setPosition(screenWidth - aboutButton.width >> 1, helpButton.y + 43);
            exitButton.setPosition(screenWidth - exitButton.width >> 1, aboutButton.y + 43);
        } else
        {
            playButton.setPosition(screenWidth - playButton.width >> 1, 55);
            optionButton.setPosition(screenWidth - optionButton.width >> 1, playButton.y + 55);
            helpButton.setPosition(screenWidth - helpButton.width >> 1, optionButton.y + 55);
            aboutButton.setPosition(screenWidth - aboutButton.width >> 1, helpButton.y + 55);
            exitButton.setPosition(screenWidth - exitButton.width >> 1, aboutButton.y + 55);
        }
        state = GAME_MENU;
    }

    /**
     * Each case prepares its screen before state changes, and layoutOverlay runs on every switch.
     */
    public final void setScreen(int i)
    {
        switch(i)
        {
        case SPLASH_SCREEN:
            loadImages();
            break;

        case GAME_MENU:
            layoutMenu();
            break;

        case OPTIONS_MENU:
            optionIndex = 0;
            break;

        case HELP_MENU:
            // The help panel is built once as a colour-mode button centred on the help text width.
            // Its images and label are cleared, so only its position, height and textY offset are
            // used for scrolling.
            if(helpPanel == null)
                try
                {
                    helpTextImage = Image.createImage("/res/menu/helptext.png");
                    upArrowImage = Image.createImage("/res/menu/upArrow.png");
                    downArrowImage = Image.createImage("/res/menu/downArrow.png");
                    helpPanel = new Button(screenWidth - helpTextImage.getWidth() >> 1, 65, helpTextImage.getWidth(), 205, -1, -1);
                    helpPanel.textX = helpPanel.x;
                    helpPanel.textY = helpPanel.y;
                    helpPanel.label = null;
                    helpPanel.images = null;
                }
                catch(Exception exception) { }
            // Resetting textY to the panel top each time help opens returns the scroll to the
            // start.
            helpPanel.textY = helpPanel.y;
            break;
        }
        state = i;
        game.layoutOverlay();
    }

    /**
     * Only releases drive the menu; release reports a click only for a button that press latched
     * earlier and the point still hits.
     */
    protected final void handlePointerReleased(int x, int y)
    {
        boolean isClick = false;
        switch(state)
        {
        default:
            break;

        case SPLASH_SCREEN:
            break;

        case ABOUT_MENU:
            // Going home also resets the about button's index, so it is drawn unpressed.
            if(homeButton.release(x, y))
            {
                aboutButton.index = 0;
                state = GAME_MENU;
            }
            break;

        case HELP_MENU:
            // A release on home leaves help; any other release goes to the help panel.
            if(homeButton != null)
                isClick = homeButton.release(x, y);
            if(isClick)
                state = GAME_MENU;
            else
                helpPanel.release(x, y);
            break;

        case GAME_MENU:
            // Buttons are tested top to bottom and the first click ends the case; continue is
            // tested only while it is shown.
            if(showContinue && (isClick = continueButton.release(x, y)))
            {
                selected = 0;
                activateSelection();
            }
            if(isClick)
                break;
            if((isClick = playButton.release(x, y)))
            {
                selected = 1;
                activateSelection();
                break;
            }
            if((isClick = optionButton.release(x, y)))
            {
                selected = 2;
                activateSelection();
                break;
            }
            if((isClick = helpButton.release(x, y)))
            {
                selected = 3;
                activateSelection();
                break;
            }
            if((isClick = aboutButton.release(x, y)))
            {
                selected = 4;
                activateSelection();
                break;
            }
            if((isClick = exitButton.release(x, y)))
            {
                selected = 5;
                activateSelection();
                break;
            }
            break;

        case OPTIONS_MENU:
            // On and off buttons share a position, so only the one matching the current flag is
            // tested, and a click flips the flag. isClick ends up holding the vibrate result, and
            // home is tried only when that is false.
            if(soundOn)
            {
                if((isClick = soundOnButton.release(x, y)))
                    soundOn = false;
            } else
            if((isClick = soundOffButton.release(x, y)))
                soundOn = true;
            if(vibrateOn)
            {
                if((isClick = vibrateOnButton.release(x, y)))
                    vibrateOn = false;
            } else
            if((isClick = vibrateOffButton.release(x, y)))
                vibrateOn = true;
            if(!isClick && (isClick = homeButton.release(x, y)))
            {
                optionButton.index = 0;
                state = GAME_MENU;
            }
            // Settings are written after every release on this screen, whether or not a flag
            // changed.
            saveSettings();
            break;
        }
    }

    private void activateSelection()
    {
        switch(selected)
        {
        case 0:
            // Continue hands control back to the canvas with mode 7 and state 1 and restarts its
            // tick count.
            game.mode = 7;
            game.state = 1;
            game.tickCount = 0;
            game.playSound(1);
            break;

        case 1:
            // Play starts a fresh game: score and saved score are cleared, the level is set to 1,
            // the round is reset, then the canvas switches to state 5.
            homeButton.setPosition(screenWidth - 31, screenHeight - 31);
            game.tickCount = 0;
            game.score = 0;
            game.savedScore = 0;
            game.level = 1;
            game.resetRound();
            game.playSound(1);
            game.setState(5);
            break;

        case 2:
            setScreen(OPTIONS_MENU);
            break;

        case 3:
            setScreen(HELP_MENU);
            break;

        case 4:
            setScreen(ABOUT_MENU);
            break;

        case 5:
            // Exit stops sounds 0 and 1 and saves the settings before ending the MIDlet.
            game.stopSound(0);
            game.stopSound(1);
            saveSettings();
            game.midlet.exitApp();
            break;

        case 6:
            game.openStoreLink();
            break;
        }
    }

    public final void saveSettings()
    {
        try
        {
            // Opens the store, creating it if needed; the two booleans serialise to two bytes.
            // Record 1 is overwritten once any record exists; otherwise the bytes are added as a
            // new record.
            recordStore = RecordStore.openRecordStore("TennisSettings", true);
            ByteArrayOutputStream buffer = new ByteArrayOutputStream(60);
            DataOutputStream out = new DataOutputStream(buffer);
            out.writeBoolean(soundOn);
            out.writeBoolean(vibrateOn);
            out.flush();
            out.close();
            byte bytes[] = buffer.toByteArray();
            if(recordStore.getNumRecords() > 0)
                recordStore.setRecord(1, bytes, 0, bytes.length);
            else
                recordStore.addRecord(bytes, 0, bytes.length);
        }
        catch(Exception exception)
        {
            exception.printStackTrace();
        }
        finally
        {
            // Closing is attempted even after a failure, and any close error is ignored.
            try
            {
                recordStore.closeRecordStore();
            }
            catch(Exception exception) { }
        }
    }

    /**
     * Reads the flags from record 1 in the order saveSettings writes them. An empty store gets
     * both flags on and written back, and a read error leaves the current flags.
     */
    public final void loadSettings()
    {
        try
        {
            recordStore = RecordStore.openRecordStore("TennisSettings", true);
            if(recordStore.getNumRecords() > 0)
            {
                byte bytes[] = recordStore.getRecord(1);
                DataInputStream in = new DataInputStream(new ByteArrayInputStream(bytes));
                soundOn = in.readBoolean();
                vibrateOn = in.readBoolean();
                in.close();
            } else
            {
                ByteArrayOutputStream buffer = new ByteArrayOutputStream(60);
                DataOutputStream out = new DataOutputStream(buffer);
                soundOn = true;
                vibrateOn = true;
                out.writeBoolean(soundOn);
                out.writeBoolean(vibrateOn);
                out.flush();
                out.close();
                byte bytes[] = buffer.toByteArray();
                recordStore.addRecord(bytes, 0, bytes.length);
            }
        }
        catch(Exception exception)
        {
            exception.printStackTrace();
        }
        finally
        {
            try
            {
                recordStore.closeRecordStore();
            }
            catch(Exception exception) { }
        }
    }

    public final void handleKey(int key)
    {
        // Key 6 or the star key only clears the pending key.
        if(key == 6 || key == Canvas.KEY_STAR)
        {
            game.key = 0;
        } else
        if(key == 7 || key == Canvas.KEY_POUND)
        {
            // Key 7 or pound goes back to the menu from options, help and about; from the menu it
            // saves settings and exits.
            switch(state)
            {
            case GAME_MENU:
                saveSettings();
                game.midlet.exitApp();
                break;

            case OPTIONS_MENU:
            case HELP_MENU:
            case ABOUT_MENU:
                state = GAME_MENU;
                break;
            }
        } else
        if(key == Canvas.KEY_NUM2)
        {
            switch(state)
            {
            case GAME_MENU:
                if(showContinue)
                {
                    // With continue shown, the selection runs 0 to 5 (0 to 6 with an overlay), and
                    // moving up adds n-1 modulo n: from 0 with no overlay, (0 + 5) % 6 = 5.
                    selected = (selected + (game.overlay != null ? 6 : 5)) % (game.overlay != null ? 7 : 6);
                    break;
                }
                // Without continue, the selection runs 1 to 5 (1 to 6 with an overlay), and moving
                // up from 1 wraps to the last entry.
                selected--;
                if(selected == 0)
                    selected = game.overlay != null ? 6 : 5;
                break;

            case OPTIONS_MENU:
                if(optionIndex > 0)
                    optionIndex--;
                else
                    optionIndex = (byte)(game.overlay != null ? 2 : 1);
                break;

            case HELP_MENU:
                // scroll the help text, clamped to its height
                helpPanel.textY += 20;
                // textY stays between the panel top y and y minus the amount the text overflows
                // the panel: with y 65, panel height 205 and a 500-pixel text, between -230 and
                // 65. Key 2 raises textY, moving back toward the start of the text.
                if(helpPanel.textY > helpPanel.y)
                    helpPanel.textY = helpPanel.y;
                else
                if(helpPanel.textY < helpPanel.y - (helpTextImage.getHeight() - helpPanel.height))
                    helpPanel.textY = helpPanel.y - (helpTextImage.getHeight() - helpPanel.height);
                break;
            }
            game.key = 0;
        } else
        if(key == Canvas.KEY_NUM8)
        {
            switch(state)
            {
            case GAME_MENU:
                if(showContinue)
                {
                    // Key 8 moves down with wrap; key 2 moves up.
                    selected = (selected + 1) % (game.overlay != null ? 7 : 6);
                    break;
                }
                // Without continue, moving down from the last entry wraps to 1.
                selected++;
                if(selected == (game.overlay != null ? 7 : 6))
                    selected = 1;
                break;

            case OPTIONS_MENU:
                if(optionIndex < (game.overlay != null ? 2 : 1))
                    optionIndex++;
                else
                    optionIndex = 0;
                break;

            case HELP_MENU:
                // Key 8 lowers textY to scroll further into the text, under the same clamp.
                helpPanel.textY -= 20;
                if(helpPanel.textY > helpPanel.y)
                    helpPanel.textY = helpPanel.y;
                else
                if(helpPanel.textY < helpPanel.y - (helpTextImage.getHeight() - helpPanel.height))
                    helpPanel.textY = helpPanel.y - (helpTextImage.getHeight() - helpPanel.height);
                break;
            }
        } else
        if(key == Canvas.KEY_NUM5)
        {
            switch(state)
            {
            case GAME_MENU:
                activateSelection();
                break;

            case OPTIONS_MENU:
                // Select toggles the flag under the cursor without saving; the store link opens
                // only while an overlay exists.
                if(optionIndex == 0)
                    soundOn = !soundOn;
                else
                if(optionIndex == 1)
                    vibrateOn = !vibrateOn;
                else
                if(optionIndex == 2 && game.overlay != null)
                    game.openStoreLink();
                break;
            }
        }
        // The canvas's pending key is cleared after every key, handled or not.
        game.key = 0;
    }
}
