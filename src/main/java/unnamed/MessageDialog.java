/*
 * Shows a modal message box of text lines with one button, replacing any open modal dialogs.
 * handleInput closes the dialog for every event id it recognises. Some cases also send a small
 * packet or pass the event on to child, to the current screen, or to a pending notice.
 * sendTextCommand takes the text of the first TextField child, clears the field and sends the text
 * under the given command byte.
 */
package unnamed;

import java.util.Vector;

public final class MessageDialog extends BaseMenu
{
  public MessageDialog(final String[] lines, final ScreenManager screenManager, final int rotationAngle, final int aUnsignedByte)
  {
    this.title = Strings.dialogTitle;
    screenManager.removeChild(screenManager.modalDialog);
    if (screenManager.current != null)
    {
      screenManager.current.removeChild(screenManager.current.modalDialog);
    }
    this.kind = 4;
    this.owner = screenManager;
    this.lines = lines;
    this.result = 0;
    this.setSize(200, 140);
    // The button fires event 2112, which falls in the 2000–3000 range that handleInput closes and
    // forwards to child.
    this.inputField = this.addLabel(this.width / 2 - 37, this.height - 27, Strings.dialogButtonLabel, this, 2112, -24);
    this.centerOnScreen();
  }

  public final void render(final ScreenRenderer graphics)
  {
    graphics.setTintColor(ColorCodes.getPrimaryColor());
    graphics.drawSprite(2, 19, this.width - 3, this.height - 29);
    graphics.setTintColor(-6196140);
    graphics.drawBorderRect(6, 23, this.width - 12, this.height - 38);
    this.setOrigin(graphics, this.x + 4, this.y + this.getDefaultHeight());
    for (int i = 0; i < this.lines.length; ++i)
    {
      // The lines are centred vertically around half the content height, 12 pixels apart: with 3
      // lines the offsets are -18, -6 and +6.
      TextRenderer.drawCenteredText(graphics, this.lines[i], this.width / 2, this.getContentY() / 2 + i * 12 - this.lines.length * 6, 2, -1);
    }
  }

  public final void handleInput(final Event2 event, final int x, final int y)
  {
    if (event.id >= 2000 && event.id <= 3000)
    {
      this.onExit();
      this.child.handleInput(event, x, y);
      return;
    }
    switch (event.id)
    {
      case 10000:
      case 10001:
      {
        this.onExit();
        return;
      }
      case 10002:
      {
        try
        {
          // mode5 picks the packet command and must be set before this event arrives.
          Packet.startSmallO(this.mode5).sendIfReady();
        }
        catch (final Exception exception)
        {
          Util.logException(exception);
        }
        this.onExit();
        return;
      }
      case 10003:
      {
        this.onExit();
        if (this.owner.current instanceof BaseScreen)
        {
          ((BaseScreen)this.owner.current).handleInput(event, x, y);
        }
        return;
      }
      case 10004:
      {
        // Sends the input text under one of two command bytes; unlike the other cases, it leaves
        // the dialog open.
        this.sendTextCommand((byte)(-128));
        return;
      }
      case 10005:
      {
        this.sendTextCommand((byte)(-127));
        return;
      }
      case 10006:
      {
        try
        {
          Packet.startSmallO((byte)(-122)).sendIfReady();
          if (Game.getInstance().screenManager instanceof Texts)
          {
            ((Texts)Game.getInstance().screenManager).refresh();
          }
        }
        catch (final Exception exception2)
        {
          Util.logException(exception2);
        }
        this.onExit();
        return;
      }
      case 10007:
      {
        if (this.owner instanceof Texts)
        {
          ((Texts)this.owner).refresh();
        }
        this.onExit();
        return;
      }
      case 10008:
      {
        this.onExit();
        if (Notice.getInstance().isPending())
        {
          Game.getInstance().noticeOpened = true;
          Notice.getInstance().show();
          return;
        }
        break;
      }
      default:
      {
        super.handleInput(event, x, y);
      }
    }
  }

  public final Vector getButtons()
  {
    return super.getButtons();
  }

  public final void sendTextCommand(final byte b)
  {
    try
    {
      final TextField textField = this.findTextField();
      // With no text field the command is sent with an empty string.
      String string = "";
      if (textField != null)
      {
        string = textField.getText();
        textField.setText("");
      }
      final Packet packet = Packet.startSmallA(b);
      packet.writeString(string);
      packet.sendIfReady();
    }
    catch (final Exception exception)
    {
      Util.logException(exception);
    }
  }

  public final void setInputText(final String text)
  {
    // Changes the button's label, not the text field's content.
    this.inputField.label = text;
  }

  public final TextField findTextField()
  {
    TextField textField = null;
    for (int i = 0; i < this.children.size(); ++i)
    {
      if (this.children.get(i) instanceof TextField)
      {
        textField = (TextField)this.children.get(i);
        break;
      }
    }
    return textField;
  }

  public final void startWorkers()
  {
  }

  public final void onEventFrom(final int eventId, final Object data, final Listener component)
  {
  }

  public byte result;
  
  public String[] lines;
  
  public String title;
  
  public byte mode5; 
  
  public Listener child;

  public final Button inputField;
}
