/*
 * Handles submitted text for one text field. On Android, changed text first has each base vowel
 * that is followed by a tone mark merged into one tone-vowel character. The field then takes the
 * text, and in alternate mode its contents are sent as a type 21 packet and the field is cleared.
 */
package unnamed;

public final class ChatInputListener implements TextInput.Callback
{

	public final TextField host;

	public ChatInputListener(TextField host)
	{
		this.host = host;
	}

	@Override
	public final void onSubmit(String newText)
	{
		if (GlobalServices.sceneManager.getDeviceType() == DeviceInfo.DeviceType.Android)
		{
			String lastText = host.getText();

			if (!newText.equals(lastText))
			{
				// A base character followed by a mark character is merged into one combined character
				StringBuilder builder = new StringBuilder();

				for (int i = 0; i < newText.length(); i++)
				{
					int vowelIndex = -1;
					for (int vowelIdx = 0; vowelIdx < AccentTables.getBaseVowels().length; vowelIdx++)
						if (newText.charAt(i) == AccentTables.getBaseVowels()[vowelIdx])
						{
							vowelIndex = vowelIdx;
							break;
						}
					// At the last character, charAt(i + 1) throws, and the catch appends that
					// final character unchanged.
					try
					{
						int toneIndex = -1;

						if (vowelIndex >= 0)
							for (int toneIdx = 0; toneIdx < AccentTables.getToneMarks().length; toneIdx++)
								if (newText.charAt(i + 1) == AccentTables.getToneMarks()[toneIdx])
									toneIndex = toneIdx;

						if (vowelIndex == -1 || toneIndex == -1)
							builder.append(newText.charAt(i));
						else
						{
							// For example, base vowel index 1 followed by tone mark index 2
							// becomes getToneVowels()[1][2], and i++ skips the consumed mark.
							builder.append(AccentTables.getToneVowels()[vowelIndex][toneIndex]);
							i++;
						}
					}
					catch (Exception e)
					{
						builder.append(newText.charAt(newText.length() - 1));
					}
				}

				newText = builder.toString();
			}
		}

		host.setText(newText);

		if (host.alternate)
		{
			GameClient.getInstance2();
			TextField field = host;

			try
			{
				String text = field.getText();

				if (text.length() > 0)
				{
					// The field is cleared before sending, so it stays empty even if the send
					// fails.
					field.setText("");

					try
					{
						Packet chatPacket = new Packet((byte) 21);
						chatPacket.writeString(text);
						chatPacket.sendIfReady();
					}
					catch (Exception e)
					{
						Util.logException(e);
					}
				}
			}
			catch (Exception e)
			{
				Util.logException(e);
			}
		}
	}

	@Override
	public final void onCancel()
	{
	}
}
