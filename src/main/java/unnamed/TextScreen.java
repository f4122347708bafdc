/*
 * Shows a full-screen background under a dialog of prompts built from a multi-line script, then
 * returns to the game client screen once that dialog is gone. The constructor substitutes player
 * tokens and picks a speaker for each line, pushing all prompts as one MessageDialog3. After the
 * dialog closes, one startWorkers call sets timer to 1, render then frees the background, and the
 * next call switches screens. render also counts down GameClient2's counter and requests exit when
 * it reaches 0.
 */
package unnamed;

import java.util.Vector;
import java.util.regex.Matcher;

public final class TextScreen extends ScreenManager
{
    public Bitmap background;
    /**
     * 0 while the dialog is shown, 1 for the one call between its closing and the screen switch.
     */
    public int timer;
    public int baseWidth = 625;
    public int baseHeight = 344;
    public float scale = 1.0F;
    public int scaledHeight;
    public int scaledWidth;
    /**
     * A value of 0 makes leaving send packet -123.
     */
    public int mode3;

    public TextScreen(int mode, String title, String text)
    {
        this.mode3 = mode;
        this.background = ImageTools.loadImage("a", this);
        this.scaledWidth = this.baseWidth;
        this.scaledHeight = this.baseHeight;
        float scaleX = (float) Game.getInstance().screenWidth / (float) this.baseWidth;
        float scaleY = (float) Game.getInstance().screenHeight / (float) this.baseHeight;
        // The larger ratio makes the base size cover the screen. A 1250 by 344 screen gives scaleX
        // 2, scaleY 1 and scale 2, so the scaled size is 1250 by 688 times pixelScale.
        this.scale = scaleX > scaleY ? scaleX : scaleY;
        this.scaledHeight = (int) ((float) this.baseHeight * this.scale * Game.getInstance().pixelScale);
        this.scaledWidth = (int) ((float) this.baseWidth * this.scale * Game.getInstance().pixelScale);
        Vector prompts = new Vector();
        String[] lines = Util.split(text, "\\n");
        int lineIndex;

        // The first prompt is always added: the coloured title header, or empty text when the
        // title is blank.
        if(title.trim().length() > 0)
        {
            text = ColorCodes.getYellowCode() + title + "\n" + ColorCodes.getWhiteCode();
        }
        else
        {
            text = "";
        }

        prompts.addElement(new TextPrompt(new Vector(), text, (byte) 2, ""));

        for (lineIndex = 0; lineIndex < lines.length; ++lineIndex)
        {
            // "id@text" lines name a speaker and other lines are narration. Text after a second @
            // is dropped, and "5@" splits to one part because String.split drops trailing empty
            // strings, so it shows as plain text.
            String[] parts = lines[lineIndex].split("@");

            if(parts.length == 1)
            {
                // # becomes the player's name and $ the player's title, each coloured and followed
                // by the white code. The symbols * & ^ % ~ _ become strings chosen by textVariant.
                // quoteReplacement keeps a $ or \ in a name literal.
                text = lines[lineIndex].replaceAll("#", ColorCodes.getGreenCode2() + Matcher.quoteReplacement(Avatar.getInstance().nameText) + ColorCodes.getWhiteCode()).replaceAll("\\$", ColorCodes.getBlueCode() + Matcher.quoteReplacement(Game.getInstance().titles[Avatar.getInstance().titleIndex].name) + ColorCodes.getWhiteCode()).replaceAll("\\*", Strings.starReplacements[Avatar.getInstance().textVariant]).replaceAll("\\&", Strings.ampersandReplacements[Avatar.getInstance().textVariant]).replaceAll("\\^", Strings.caretReplacements[Avatar.getInstance().textVariant]).replaceAll("\\%", Strings.percentReplacements[Avatar.getInstance().textVariant]).replaceAll("\\~", Strings.tildeReplacements[Avatar.getInstance().textVariant]).replaceAll("\\_", Strings.underscoreReplacements[Avatar.getInstance().textVariant]);
                prompts.addElement(new TextPrompt(Avatar.getInstance().actionQueue, text, (byte) 2, ""));
            }
            else
            {
                text = parts[1].replaceAll("#", ColorCodes.getGreenCode2() + Matcher.quoteReplacement(Avatar.getInstance().nameText) + ColorCodes.getWhiteCode()).replaceAll("\\$", ColorCodes.getBlueCode() + Matcher.quoteReplacement(Game.getInstance().titles[Avatar.getInstance().titleIndex].name) + ColorCodes.getWhiteCode()).replaceAll("\\*", Strings.starReplacements[Avatar.getInstance().textVariant]).replaceAll("\\&", Strings.ampersandReplacements[Avatar.getInstance().textVariant]).replaceAll("\\^", Strings.caretReplacements[Avatar.getInstance().textVariant]).replaceAll("\\%", Strings.percentReplacements[Avatar.getInstance().textVariant]).replaceAll("\\~", Strings.tildeReplacements[Avatar.getInstance().textVariant]).replaceAll("\\_", Strings.underscoreReplacements[Avatar.getInstance().textVariant]);
                TextPrompt prompt;
                int areaId;

                // parts[0] must parse as an integer, or parseInt throws out of the constructor. A
                // value of 0 or more shows that area's character frame and name; a negative value
                // makes the player the speaker.
                if((areaId = Integer.parseInt(parts[0])) >= 0)
                {
                    Area area;
                    prompt = new TextPrompt((area = new Area((byte) 0, areaId, 0, 0)).getCharacter().frames[0], text, (byte) 0, area.getCharacter().name);
                }
                else
                {
                    prompt = new TextPrompt(Avatar.getInstance().getPendingPaths(), text, (byte) 1, Avatar.getInstance().nameText);
                }

                prompts.addElement(prompt);
            }
        }

        this.push(new MessageDialog3(this, prompts, -3));
    }

    @Override
    public final void render(ScreenRenderer renderer)
    {
        // Each render takes one from a positive counter; reaching 0 requests exit and skips
        // drawing.
        if(GameClient2.getInstance().counter > 0)
        {
            GameClient2.getInstance().counter--;

            if(GameClient2.getInstance().counter == 0)
            {
                Game.getInstance().requestExit();
                return;
            }
        }

        if(this.background != null)
        {
            renderer.drawImageInternal(this.background, 0, 0, this.background.width, this.background.height, 0, Game.getInstance().screenWidth / 2, Game.getInstance().screenHeight / 2, Game.getInstance().viewWidth, Game.getInstance().viewHeight, 3);
        }

        // Disposal follows the draw, so the background still shows on that frame. Nulling it stops
        // later draws and a second dispose.
        if(this.timer > 0 && this.background != null)
        {
            this.background.dispose();
            this.background = null;
        }
    }

    @Override
    public final void refresh()
    {
    }

    @Override
    public final void onEventFrom(int id, Object source, Listener listener)
    {
    }

    @Override
    public final void onEvent(int id, Object source)
    {
    }

    @Override
    public final void handleInput(Event2 event, int touchX, int touchY)
    {
    }

    @Override
    public final void startWorkers()
    {
        SoundManager.getInstance().setTrackId(-2);
        GameClient.getInstance2().startWorkers();

        // The second call after the dialog closes switches to the game client screen, restores its
        // music track and, for mode3 0, sends packet -123.
        if(this.timer > 0)
        {
            --this.timer;

            if(this.timer == 0)
            {
                Game.getInstance().setScreen(GameClient.getInstance2());
                SoundManager.getInstance().setTrackId(GameClient.getInstance2().musicTrack);

                try
                {
                    if(this.mode3 == 0)
                    {
                        Packet.startSmallK((byte) -123).sendIfReady();
                    }
                }
                catch (Exception e)
                {
                    Util.logException(e);
                }
            }
        }
        else if(!(this.current instanceof MessageDialog3))
        {
            this.timer = 1;
        }

        Game.getInstance().inputState.handled = false;
    }

    @Override
    public final void layout()
    {

    }

    @Override
    public final void onShow()
    {
    }
}
