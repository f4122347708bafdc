/*
 * Shows an on-screen Vietnamese keyboard docked at the bottom of the screen. It borrows a
 * TextField from its host, edits it and hands it back. The constructor builds the keys, moves the
 * field onto the keyboard and shifts the other stacked elements so the field stays visible;
 * dismissOpenPanel reverses each of these steps. handleInput turns a key touch into pendingChar or
 * a mode change, and startWorkers later consumes pendingChar, either inserting it or rewriting the
 * word before the caret to place a Vietnamese tone mark. onCommand paces repeated deletion while
 * the backspace key is held.
 */
package unnamed;

import java.util.Vector;

/**
 * Keys are addressed by index 0 to 45 throughout: the button at index i carries event id 1000 + i,
 * layouts[layer][i] is its character, and render treats indexes 31, 39, 40, 41 and 45 specially.
 */
public final class VietnameseKeyboard extends BaseMenu {
	/**
	 * Upper-case mode for the letter layer, toggled by key 31 and also switched on when a space
	 * follows text ending in a period.
	 */
	public boolean shifted;
	/**
	 * Set together with shifted by the period-then-space rule; the next non-space character clears
	 * both, so only one letter is capitalised.
	 */
	public boolean afterPeriod;
	/**
	 * Start of the word before the caret, counted from field.getCaretIndex() like caretX, so it
	 * can be passed straight to replaceText.
	 */
	public int wordStart;
	public Button[] keys;
	public int keyGap;
	public int keysLeft;
	public int keysTop;
	public Bitmap buffer;
	public int pressCount;
	/**
	 * Time stamp used by onCommand to pace held-backspace deletion; 0 means no press is being
	 * timed.
	 */
	public long lastPressTime;
	/**
	 * Set when onCommand has already deleted a character for a held backspace, so the release in
	 * handleInput does not queue another deletion.
	 */
	public boolean longPressed;
	/**
	 * Character waiting for startWorkers: -1 means none, 8 is a backspace passed to sendKey,
	 * values of 32 and above are printable text, and -2, set only on close, asks dismissOpenPanel
	 * to submit the field as chat input.
	 */
	public int pendingChar = -1;
	/**
	 * Index of the last key pressed once the 1000 is removed; startWorkers uses it to tell the
	 * period key 44 from the dot-below tone key 8, which carry the same character.
	 */
	public int keyCode = -1;
	/**
	 * 0 selects the letter row of layouts, 1 the digit and symbol row.
	 */
	public int layer = 0;
	public int keyWidth = 0;
	public int keyHeight = 0;
	/**
	 * The word before the caret, rebuilt on each printable key and rewritten when a tone is placed
	 * or moved.
	 */
	public String composing = "";
	public char[][] layouts = new char[2][];
	/**
	 * Row 0 holds the untoned vowels and rows 1 to 5 the same vowels with acute, hook above,
	 * tilde, grave and dot below; a column always holds the same base vowel, so changing a vowel's
	 * tone keeps its column and switches the row.
	 */
	public char[][] toneTables = new char[6][];
	/**
	 * When true, the keys are not drawn, the touch area covers the whole screen, the buffer is
	 * only 1x1, and audio is paused while typing and resumed on close.
	 */
	public boolean preview;
	/**
	 * True for screens wider than 400: the keyboard is then 145 high with 25-pixel keys instead of
	 * 120 and 20.
	 */
	public boolean largeLayout;
	public TextField editor;
	/**
	 * Set for fields with inputType 2: the keyboard starts on layer 1 and cannot leave it, only
	 * the digit keys and key 45 get labels, and non-digit characters are discarded.
	 */
	public boolean numericMode;
	public TextRenderer renderer;
	/**
	 * Zero or negative amount by which the other stacked elements were moved so that the field
	 * clears the keyboard; it is applied again with the opposite sign on close.
	 */
	public int scrollOffset;
	/**
	 * The field's own position before it moved onto the keyboard, restored by dismissOpenPanel.
	 */
	public short savedX;
	public short savedY;
	/**
	 * Absolute X of the field when the keyboard opened; the field keeps that screen column while
	 * it sits on the keyboard.
	 */
	public short editorWidth;
	/**
	 * Absolute Y of the field when the keyboard opened, used to decide whether the keyboard covers
	 * it.
	 */
	public short editorMargin;
	public ComponentHost previousElement;
	/**
	 * Set only when the original host is an ItemListener, which is told itemRemoved on open and
	 * itemAdded on close, instead of the min/max clamping being applied.
	 */
	public ItemListener popup;
	/** Told (perform) when the keyboard closes, after the field is back with its owner. */
	public Callback listener;

	public VietnameseKeyboard(ScreenManager manager, TextField field, boolean previewMode, boolean shiftContent) {
		super();
		try {
			this.preview = false;
			this.expanded = false;
			this.phase = 5;
			this.owner = manager;
			this.largeLayout = Game.getInstance().screenWidth > 400;
			this.editor = field;
			// Sizes and docks the keyboard and builds the keys, which sets y; the coverage test
			// below reads y, so this call must come first.
			this.releaseAnimator();
			this.numericMode = field.inputType == 2;
			this.layer = this.numericMode ? 1 : 0;
			this.renderer = this.largeLayout ? TextRenderer.STYLE_PLAIN : TextRenderer.STYLE_SMALL;
			// Only a field whose bottom edge reaches below the keyboard's top needs moving.
			// Example: with the keyboard at y 200 and the field's bottom at 230, scrollOffset =
			// 200 - 230 - 1 = -31, so the siblings move up 31 pixels.
			if(field.getAbsoluteY() + field.height > this.y) {
				this.scrollOffset = this.y - field.getAbsoluteY() - field.height - 1;
			}

			if(!shiftContent) {
				this.scrollOffset = 0;
			}

			this.shiftSiblings(this.scrollOffset);
			this.savedX = field.x;
			this.savedY = field.y;
			this.editorWidth = (short)field.getAbsoluteX();
			this.editorMargin = (short)field.getAbsoluteY();
			this.previousElement = field.host;
			// The field becomes a child of the keyboard so it is drawn and handled with it;
			// previousElement, savedX and savedY let dismissOpenPanel put it back.
			this.previousElement.removeChild(field);
			this.editor = field;
			field.host = this;
			// keysLeft cancels out, so the field's absolute X becomes its X inside the keyboard,
			// whose own X is 0.
			field.x = (short)(this.editorWidth + this.keysLeft - this.keysLeft);
			// The field's y is relative to the keyboard's top. A covered field sits directly above
			// the keyboard; otherwise it gets editorMargin - y, which leaves it at its old screen
			// Y, because y equals screenHeight - height.
			if(this.editorMargin + field.height > this.y) {
				field.y = (short)(-field.height);
			}
			else {
				field.y = (short)(-(Game.getInstance().screenHeight - this.height - this.editorMargin));
			}

			this.addChild(field);
			ComponentHost host = this.previousElement;
			if(host instanceof ItemListener) {
				this.popup = (ItemListener)host;
				this.popup.itemRemoved(field);
			}

			// field.host is now the keyboard, so this clears the keyboard's own animator.
			field.host.animator = null;
		}
		catch(Exception e) {
			Util.logException(e);
		}
	}

	/**
	 * Draws the children first, then the background and keys, and the modal dialog last so that it
	 * covers the keys; the first loop skips ItemGridPanel2 for that reason.
	 */
	@Override public final void render(ScreenRenderer render) {
		try {
			for(int i = 0; i < this.children.size(); ++i) {
				TileItemRenderer child = (TileItemRenderer)this.children.elementAt(i);
				if(!(child instanceof ItemGridPanel2)) {
					((Listener) child).render(render);
					// A child that draws clipped rows (MultiLineTextField) leaves the origin moved
					// (ClippedWidget.drawContent): the keys are drawn from the keyboard's again.
					this.setOrigin(render, this.getAbsoluteX(), this.getAbsoluteY());
				}
			}

			if(!this.preview) {
				render.setTintColor(ScreenRenderer.getColorByCode(-24));
				render.drawSprite(0, 0, this.width, this.height);
				for(int i = 0; i < this.keys.length; ++i) {
					render.setTintColor(ScreenRenderer.getColorByCode(-11));
					render.drawSprite(this.keys[i].x, this.keys[i].y, this.keys[i].width, this.keys[i].height);
					render.setTintColor(-1116127734);
					render.drawBorderRect(this.keys[i].x, this.keys[i].y, this.keys[i].width, this.keys[i].height);
					String label = String.valueOf(this.layouts[this.layer][i]);
					// Keys 31 and 39, which handleInput uses for shift and backspace, show icons
					// instead of characters.
					if(i == 31) {
						Draw.drawIcon(render, 98, 0, this.keys[i].x + this.keys[i].width / 2, this.keys[i].y + this.keys[i].height / 2, 3);
						continue;
					}

					if(i == 39) {
						Draw.drawIcon(render, 99, 0, this.keys[i].x + this.keys[i].width / 2, this.keys[i].y + this.keys[i].height / 2, 3);
						continue;
					}

					// The layer-toggle label names the layer the key switches to.
					if(i == 40) {
						if(this.layer == 0) {
							label = "?123";
						}
						else {
							label = "ABC";
						}
					}
					else if(i == 41) {
						// On an alternate field in the letter layer, key 41 shows an icon, and
						// pressing it opens a picker instead of typing ".com".
						if(this.editor.alternate && this.layer == 0) {
							Draw.drawIcon(render, 38, 0, this.keys[i].x + this.keys[i].width / 2 + 1, this.keys[i].y + this.keys[i].height / 2, 3);
							continue;
						}

						label = ".com";
					}
					else if(i == 45) {
						if(this.editor.alternate) {
							label = Strings.ENTER_ALT;
						}
						else {
							label = Strings.ENTER;
						}
					}

					// Special labels are uppercased too, for example ".com" becomes ".COM" while
					// shifted.
					if(this.shifted) {
						label = label.toUpperCase();
					}

					// A pressed key draws its label one pixel lower.
					int pressedOffset = this.keys[i].isPressed(0) ? 1 : 0;

					// In numeric mode only row 0 and key 45 get labels; the other keys keep just
					// their background.
					if(this.numericMode && i >= 10 && i != 45) {
						continue;
					}

					// The hook-above, acute and grave keys are drawn as the ASCII glyphs "?", "/"
					// and "\" with a small rectangle in the key colour painted over part of the
					// glyph.
					if(label.equals("\u02C0")) {
						Font font = ScreenRenderer.applyIconScale(20f);
						TextRenderer.drawText(font, render, "?", this.keys[i].x + this.keys[i].width / 2, this.keys[i].y + this.keys[i].height / 2 + pressedOffset + 1, 2, -1, 0);
						render.setTintColor(ScreenRenderer.getColorByCode(-11));
						render.drawSprite(this.keys[i].x - 3 + this.keys[i].width / 2, this.keys[i].y + this.keys[i].height / 2 + 1 + pressedOffset - 5 + 5, 6, 3);
					}
					else if(label.equals("\u02CA")) {
						Font font = ScreenRenderer.applyIconScale(20f);
						TextRenderer.drawText(font, render, "/", this.keys[i].x + this.keys[i].width / 2, this.keys[i].y + this.keys[i].height / 2 + 1 + pressedOffset, 2, -1, 0);
						render.setTintColor(ScreenRenderer.getColorByCode(-11));
						render.drawSprite(this.keys[i].x - 3 + this.keys[i].width / 2, this.keys[i].y + this.keys[i].height / 2 + 1 + pressedOffset - 3 + 3, 6, 5);
					}
					else if(label.equals("\u02CB")) {
						Font font = ScreenRenderer.applyIconScale(20f);
						TextRenderer.drawText(font, render, "\\", this.keys[i].x + this.keys[i].width / 2, this.keys[i].y + this.keys[i].height / 2 + 1 + pressedOffset, 2, -1, 0);
						render.setTintColor(ScreenRenderer.getColorByCode(-11));
						render.drawSprite(this.keys[i].x - 3 + this.keys[i].width / 2, this.keys[i].y + this.keys[i].height / 2 + 1 + pressedOffset - 3 + 3, 6, 5);
					}
					else {
						TextRenderer.drawTextWithOffset(this.renderer, render, label, this.keys[i].x + this.keys[i].width / 2, this.keys[i].y + this.keys[i].height / 2 + 1 + pressedOffset, 2, -1, 0);
					}

					if(!this.keys[i].isPressed(0) || !this.keys[i].isPressed(0)) {
						continue;
					}

					// Pressed keys show an enlarged preview above the key
					if(!this.numericMode && i != 40 && i != 42 && i != 45 || this.numericMode && i < 10) {
						render.setTintColor(-7978471);
						render.drawSprite(this.keys[i].x, this.keys[i].y - this.keys[i].height - 2, this.keys[i].width, this.keys[i].height);
						render.setTintColor(-2789047);
						render.drawBorderRect(this.keys[i].x, this.keys[i].y - this.keys[i].height - 2, this.keys[i].width, this.keys[i].height);
						if(label.equals("\u02C0")) {
							Font font = ScreenRenderer.applyIconScale(20f);
							TextRenderer.drawText(font, render, "?", this.keys[i].x + this.keys[i].width / 2, this.keys[i].y + this.keys[i].height / 2 - this.keys[i].height - 2 + 1, 2, -1, 0);
							render.setTintColor(-7912675);
							render.drawSprite(this.keys[i].x - 3 + this.keys[i].width / 2, this.keys[i].y + this.keys[i].height / 2 - this.keys[i].height - 2 - 4 + 5, 6, 3);
							continue;
						}

						if(label.equals("\u02CA")) {
							Font font = ScreenRenderer.applyIconScale(20f);
							TextRenderer.drawText(font, render, "/", this.keys[i].x + this.keys[i].width / 2, this.keys[i].y + this.keys[i].height / 2 - this.keys[i].height - 2, 2, -1, 0);
							render.setTintColor(-7912675);
							render.drawSprite(this.keys[i].x - 3 + this.keys[i].width / 2, this.keys[i].y + this.keys[i].height / 2 - this.keys[i].height - 2 - 5 + 5, 6, 5);
							continue;
						}

						if(label.equals("\u02CB")) {
							Font font = ScreenRenderer.applyIconScale(20f);
							TextRenderer.drawText(font, render, "\\", this.keys[i].x + this.keys[i].width / 2, this.keys[i].y + this.keys[i].height / 2 - this.keys[i].height - 2, 2, -1, 0);
							render.setTintColor(-7912675);
							render.drawSprite(this.keys[i].x - 3 + this.keys[i].width / 2, this.keys[i].y + this.keys[i].height / 2 - this.keys[i].height - 2 - 5 + 5, 6, 5);
							continue;
						}

						TextRenderer.drawTextWithOffset(TextRenderer.STYLE_PLAIN, render, label, this.keys[i].x + this.keys[i].width / 2, this.keys[i].y + this.keys[i].height / 2 - this.keys[i].height - 2, 2, -1, 0);
					}
				}

				Popup dialog = this.modalDialog;
				if(dialog != null) {
					setOrigin(render, dialog.getAbsoluteX(), this.modalDialog.getAbsoluteY());
					this.modalDialog.render(render);
				}
			}
		}
		catch(Exception e) {
			Util.logException(e);
		}
	}

	@Override public final void handleInput(Event2 event, int touchX, int touchY) {
		// Ids 5000 (the touch area from getButtons) and 1045 (key 45) close the keyboard; in
		// preview mode every other id closes it as well.
		int code = event.id;
		this.keyCode = code;
		if(code != 5000 && code != 1045) {
			if(!this.preview) {
				code -= 1000;
				this.keyCode = code;
				// Backspace queues character 8 on release unless onCommand already deleted while
				// it was held; either way longPressed is reset for the next press.
				if(code == 39) {
					if(!this.longPressed) {
						this.pendingChar = 8;
					}

					this.longPressed = false;
					return;
				}

				char c = this.layouts[this.layer][code];
				this.pendingChar = c;
				// In numeric mode a non-digit character skips straight to the clear below, so
				// nothing is typed.
				if(!this.numericMode || c >= '0' && c <= '9') {
					if(this.layer == 0 && this.shifted) {
						// Shift applies to the letter layer only; going through String uppercases
						// accented letters too, for example ă to Ă.
						this.pendingChar = String.valueOf(this.layouts[0][code]).toUpperCase().charAt(0);
					}

					// Keys 31, 40 and 41 are commands and end at the clear below, so they type
					// nothing; every other key returns here with its character queued for
					// startWorkers.
					if(this.keyCode == 31) {
						if(this.layer == 0) {
							this.shifted ^= true;
							this.pressCount = 0;
						}
					}
					else if(this.keyCode == 40 && !this.numericMode) {
						this.layer = this.layer != 0 ? 0 : 1;
						this.pressCount = 0;
						// The keys are rebuilt after the layer switch.
						this.releaseAnimator();
					}
					else {
						if(this.keyCode != 41) {
							return;
						}

						if(this.editor.alternate && this.layer == 0) {
							Element point = event.listener;
							// Opens an ItemGridPanel2 near the touch point with id 8001; its
							// choice comes back through onEventFrom.
							this.addChild(this.modalDialog = new ItemGridPanel2(point.x - 44, point.y - 88, 8001, this));
						}
						else {
							// ".com" is appended only if the result fits maxLength; otherwise the
							// key does nothing.
							String text = this.editor.getText() + ".com";
							if(text.length() <= this.editor.maxLength) {
								this.editor.setText(text);
							}
						}
					}
				}

				this.pendingChar = -1;
				return;
			}
		}
		else {
			this.pendingChar = -1;
			if(code == 1045 && this.editor.alternate) {
				// -2 makes dismissOpenPanel submit the field as chat; enter on any other field
				// only closes the keyboard.
				this.pendingChar = -2;
			}
		}

		this.onExit();
	}

	/**
	 * Returns a single touch area with id 5000, which handleInput reads as a request to close; in
	 * preview mode it spans from one screen height above the keyboard's origin to one below it.
	 */
	@Override public final Vector getButtons() {
		Vector areas = new Vector();
		Event2 area;
		if(this.preview) {
			area = new Event2(5000, 0, -Game.getInstance().screenHeight, Game.getInstance().screenWidth, Game.getInstance().screenHeight * 2, null, this);
		}
		else {
			area = new Event2(5000, 0, -this.y, Game.getInstance().screenWidth, Game.getInstance().screenHeight - Game.getInstance().screenHeight, null, this);
		}

		areas.add(area);
		return areas;
	}

	/**
	 * Moves each element on the owner's stack vertically by offset, except keyboards and
	 * GameClient. The constructor and dismissOpenPanel call it with opposite signs, so positions
	 * end up unchanged.
	 */
	public final void shiftSiblings(int offset) {
		for(int i = 0; i < this.owner.stack.size(); ++i) {
			Element sibling = (ComponentHost)this.owner.stack.elementAt(i);
			if(!(sibling instanceof VietnameseKeyboard) && !(sibling instanceof GameClient)) {
				sibling.set(sibling.x, sibling.y + offset);
			}
		}
	}

	@Override public final void startWorkers() {
		String text = this.editor.getText();
		// On a full field, the method returns at once and leaves pendingChar set, unless
		// clearOnFull is on and a character is pending; in that case the field is emptied first.
		if(text.length() >= this.editor.maxLength) {
			if(!this.editor.clearOnFull || this.pendingChar == -1) {
				return;
			}

			this.editor.setText("");
			text = "";
		}

		// Codes below 32 (the backspace 8) go to sendKey; printable codes go through the word
		// logic.
		if(this.pendingChar >= 0) {
			if(this.pendingChar >= 32) {
				TextField field = this.editor;
				if(this.pendingChar >= 0) {
					this.composing = "";
					this.wordStart = 0;
					// Scans back from the caret to the nearest space; the word starts after it, or
					// at offset 0 when there is none. Example: caret index 0, text "xin cha",
					// caretX 7 gives a space at 3, wordStart 4 and composing "cha".
					if(text.length() > 0) {
						int cursorStart = field.getCaretIndex();
						for(int pos = field.caretX + cursorStart - 1; pos >= 0; --pos) {
							if(text.charAt(pos) == 32) {
								this.wordStart = pos + 1 - cursorStart;
								break;
							}
						}

						this.composing = text.substring(this.wordStart + cursorStart, cursorStart + field.caretX);
					}

					if(this.layer == 0 && this.composing.length() > 0) {
						// Count the vowels of the current word and remember the last one and its tone
						int vowelCount = 0;
						int lastVowel = -1;
						int toneRow = 0;
						boolean hasY = false;
						for(int ci = 0; ci < this.composing.length(); ++ci) {
							for(int row = 0; row < this.toneTables.length; ++row) {
								for(int col = 0; col < this.toneTables[row].length; ++col) {
									char current = this.composing.charAt(ci);
									char vowel = this.toneTables[row][col];
									if(current == vowel) {
										++vowelCount;
										if(vowel == 'y' || vowel == 'Y') {
											hasY = true;
										}

										if(row > 0) {
											toneRow = row;
										}

										lastVowel = ci;
									}
								}
							}
						}

						char[] baseKeys = this.layouts[0];
						// Keys 4 to 8 act as tone keys; key 44 gives the same '.' as key 8 and is
						// excluded, so it types a period.
						if(this.pendingChar == baseKeys[4] || this.pendingChar == baseKeys[5] || this.pendingChar == baseKeys[6] || this.pendingChar == baseKeys[7] || this.keyCode != 44 && this.pendingChar == baseKeys[8]) {
							// Tone keys: grave, acute, tilde, hook above and dot below
							int toneIndex = -1;
							if(this.pendingChar == baseKeys[4]) {
								toneIndex = 4;
							}
							else if(this.pendingChar == baseKeys[5]) {
								toneIndex = 1;
							}
							else if(this.pendingChar == baseKeys[6]) {
								toneIndex = 3;
							}
							else if(this.pendingChar == baseKeys[7]) {
								toneIndex = 2;
							}
							else if(this.pendingChar == baseKeys[8]) {
								toneIndex = 5;
							}

							boolean toneApplied = false;
							// A word with one vowel, or with two vowels and ending in a vowel,
							// puts the tone on its first vowel: "hoa" with grave gives "hòa".
							if(vowelCount != 1 && (vowelCount != 2 || lastVowel != this.composing.length() - 1)) {
								int seen = 0;
								findVowel:
								for(int ci = 0; ci < this.composing.length(); ++ci) {
									for(int row = 0; row < this.toneTables.length; ++row) {
										for(int col = 0; col < this.toneTables[row].length; ++col) {
											if(this.composing.charAt(ci) == this.toneTables[row][col]) {
												// Otherwise the tone goes on the second of two
												// vowels ("hoan" with grave gives "hoàn"), the
												// second of three without y, or the third of three
												// with y; words with no vowel or more than three
												// match nothing.
												if(vowelCount == 2 && seen > vowelCount - 2 && lastVowel == ci || vowelCount == 3 && seen > 0 && !hasY || vowelCount == 3 && seen > 1 && hasY) {
													if(toneIndex >= 0) {
														// The column is kept, so an existing tone is
														// replaced; String.replace changes every occurrence
														// of that character in the word, not only the one at
														// ci.
														this.composing = this.composing.replace(this.composing.charAt(ci), this.toneTables[toneIndex][col]);
													}

													toneApplied = true;
													break findVowel;
												}

												++seen;
											}
										}
									}
								}
							}
							else {
								firstVowel:
								for(int ci = 0; ci < this.composing.length(); ++ci) {
									for(int row = 0; row < this.toneTables.length; ++row) {
										for(int col = 0; col < this.toneTables[row].length; ++col) {
											if(this.composing.charAt(ci) == this.toneTables[row][col]) {
												if(toneIndex >= 0) {
													this.composing = this.composing.replace(this.composing.charAt(ci), this.toneTables[toneIndex][col]);
												}

												toneApplied = true;
												break firstVowel;
											}
										}
									}
								}
							}

							// On success the tone key inserts nothing itself; with no target vowel
							// it is cleared at the end without effect.
							if(toneApplied) {
								field.replaceText(this.composing, this.wordStart, field.caretX);
								this.pendingChar = -1;
							}
						}
						else {
							// Move an existing tone mark onto the last vowel of the word
							boolean toneMoved = false;
							int typed = this.pendingChar;
							// A letter typed after a word with two or more vowels and a tone moves
							// the tone: earlier vowels return to row 0 and the last vowel takes
							// toneRow. Example: "hóa" then 'n' gives "hoán". Space, period and
							// comma move nothing.
							if(vowelCount >= 2 && typed != 32 && typed != 46 && typed != 44 && toneRow > 0) {
								moveTone:
								for(int ci = 0; ci < this.composing.length(); ++ci) {
									for(int row = 0; row < this.toneTables.length; ++row) {
										for(int col = 0; col < this.toneTables[row].length; ++col) {
											if(this.composing.charAt(ci) == this.toneTables[row][col]) {
												if(ci == lastVowel) {
													this.composing = this.composing.replace(this.composing.charAt(ci), this.toneTables[toneRow][col]);
													break moveTone;
												}

												this.composing = this.composing.replace(this.composing.charAt(ci), this.toneTables[0][col]);
												toneMoved = true;
											}
										}
									}
								}
							}

							if(toneMoved) {
								// The typed character is appended to the rewritten word before it
								// replaces the old one.
								field.replaceText(this.composing + (char)this.pendingChar, this.wordStart, field.caretX + 1);
							}
							else {
								// A period followed by a space turns shift on for the next letter;
								// the first non-space after that turns it off again.
								if(this.pendingChar == 32 && !this.afterPeriod && text.endsWith(".")) {
									this.afterPeriod = true;
									this.shifted = true;
								}
								else if(this.afterPeriod && this.pendingChar != 32) {
									this.shifted = false;
									this.afterPeriod = false;
								}

								this.composing = this.composing + (char)this.pendingChar;
								int cursor = field.caretX;
								field.replaceText("" + (char)this.pendingChar, cursor, cursor + 1);
							}

							this.pendingChar = -1;
						}
					}
					else {
						// With no word before the caret, tone keys 4 to 8 on the letter layer type
						// nothing; every layer-1 character is typed.
						if(this.layer == 0 && (this.keyCode < 4 || this.keyCode > 8) || this.layer == 1) {
							if(this.pendingChar == 32 && !this.afterPeriod && text.endsWith(".")) {
								this.afterPeriod = true;
								this.shifted = true;
							}
							else if(this.afterPeriod && this.pendingChar != 32) {
								this.shifted = false;
								this.afterPeriod = false;
							}

							String typed = "" + (char)this.pendingChar;
							int cursor = field.caretX;
							field.replaceText(typed, cursor, cursor + 1);
						}

						this.pendingChar = -1;
					}
				}
			}
			else {
				this.editor.sendKey(this.pendingChar);
			}

			this.pendingChar = -1;
		}

		// Set whenever the method gets past the full-field check, even with nothing pending.
		this.editor.changed = true;
		if(this.preview) {
			GlobalServices.audioEngine.setPaused(true);
		}
	}

	/**
	 * Receives the choice from the ItemGridPanel2 opened by key 41 (id 8001), inserts its text and
	 * brings the field above the other children.
	 */
	@Override public final void onEventFrom(int id, Object data, Listener source) {
		if(!this.preview && id == 8001) {
			this.editor.insertText(data.toString());
			this.bringToFront(this.editor);
		}
	}

	/**
	 * Paces deletion while backspace is held: the first call stamps the time and calls within 100
	 * ms do nothing. A later call clears the stamp and, for command 1039, deletes one character
	 * and sets longPressed. Example: calls at 0, 50 and 150 ms stamp, wait, then delete; the next
	 * call stamps again.
	 */
	@Override public final void onCommand(int command, Object data) {
		long now = Util.now();
		long last = this.lastPressTime;
		if(last == 0L) {
			this.lastPressTime = now;
		}
		else if(now - last > 100L) {
			if(command != 1039) {
				this.lastPressTime = 0L;
			}
			else {
				this.longPressed = true;
				this.lastPressTime = 0L;
				this.editor.sendKey(8);
			}
		}
	}

	/**
	 * Resizes and docks the keyboard and rebuilds all 46 buttons; the buffer, sized
	 * screenWidth*scale by height*scale pixels, is created only when none exists.
	 */
	public final void releaseAnimator() {
		Bitmap bitmap;
		if(this.largeLayout) {
			this.setSize(Game.getInstance().screenWidth, 145);
			this.set(0, Game.getInstance().screenHeight - this.height);
			this.keyHeight = 25;
			if(this.buffer == null) {
				if(!this.preview) {
					bitmap = Bitmap.create(Game.getInstance().screenWidth * Game.getInstance().scale, Game.getInstance().scale * 145);
				}
				else {
					bitmap = Bitmap.create(1, 1);
				}

				this.buffer = bitmap;
			}
		}
		else {
			this.setSize(Game.getInstance().screenWidth, 120);
			this.set(0, Game.getInstance().screenHeight - this.height);
			this.keyHeight = 20;
			if(this.buffer == null) {
				if(!this.preview) {
					bitmap = Bitmap.create(Game.getInstance().screenWidth * Game.getInstance().scale, Game.getInstance().scale * 120);
				}
				else {
					bitmap = Bitmap.create(1, 1);
				}

				this.buffer = bitmap;
			}
		}

		// Eleven key steps fit within a 32-pixel margin: on a 320-wide screen keyWidth = 288 / 11
		// = 26, and keysLeft = 160 - 168 + 14 = 6.
		this.keyWidth = (Game.getInstance().screenWidth - 32) / 11;
		this.keyGap = 2;
		this.keysLeft = Game.getInstance().screenWidth / 2 - (this.keyWidth + this.keyGap) * 6 + (this.keyWidth + this.keyGap) / 2;
		this.keysTop = 5;
		this.keys = new Button[46];
		// Rows 0 and 2 hold ten keys indented by half a key step; row 1 holds eleven keys starting
		// at keysLeft.
		for(int col = 0; col < 10; ++col) {
			this.keys[col] = this.addLabel((this.keyWidth + this.keyGap) * col + (this.keysLeft + (this.keyWidth + this.keyGap) / 2), this.keysTop, "", this, col + 1000, -1);
			this.keys[col].setSize(this.keyWidth, this.keyHeight);
		}

		for(int col = 0; col < 11; ++col) {
			this.keys[10 + col] = this.addLabel((this.keyWidth + this.keyGap) * col + this.keysLeft, this.keyGap + (this.keysTop + this.keyHeight), "", this, col + 1010, -1);
			this.keys[10 + col].setSize(this.keyWidth, this.keyHeight);
		}

		for(int col = 0; col < 10; ++col) {
			this.keys[21 + col] = this.addLabel((this.keyWidth + this.keyGap) * col + (this.keysLeft + (this.keyWidth + this.keyGap) / 2), this.keysTop + (this.keyHeight + this.keyGap) * 2, "", this, col + 1021, -1);
			this.keys[21 + col].setSize(this.keyWidth, this.keyHeight);
		}

		// Row 3 starts with a wide shift key reaching to the middle of key 22, then seven keys and
		// a wide backspace; the same middle of key 22 sets the widths of keys 40 and 45.
		this.keys[31] = this.addLabel(this.keysLeft, (this.keyHeight + this.keyGap) * 3 + this.keysTop, "", this, 1031, -1);
		this.keys[31].setSize(this.keys[22].x + this.keys[22].width / 2 - this.keysLeft - this.keyGap, this.keyHeight);
		for(int col = 0; col < 7; ++col) {
			this.keys[32 + col] = this.addLabel((this.keyWidth + this.keyGap) * col + (this.keysLeft + this.keys[31].width + this.keyGap), (this.keyHeight + this.keyGap) * 3 + this.keysTop, "", this, col + 1032, -1);
			this.keys[32 + col].setSize(this.keyWidth, this.keyHeight);
		}

		this.keys[39] = this.addLabel(this.keys[38].x + this.keys[38].width + this.keyGap, this.keysTop + (this.keyHeight + this.keyGap) * 3, "", this, 1039, -1);
		this.keys[39].setSize(this.keys[22].x + this.keys[22].width / 2 - this.keysLeft, this.keyHeight);
		this.keys[40] = this.addLabel(this.keysLeft, (this.keyHeight + this.keyGap) * 4 + this.keysTop, "", this, 1040, -1);
		this.keys[40].setSize(this.keys[22].x + this.keys[22].width / 2 - this.keysLeft - this.keyGap, this.keyHeight);
		this.keys[41] = this.addLabel(this.keys[40].x + this.keys[40].width + this.keyGap, this.keysTop + (this.keyHeight + this.keyGap) * 4, "", this, 1041, -1);
		this.keys[41].setSize(this.keyWidth, this.keyHeight);
		this.keys[42] = this.addLabel(this.keys[41].x + this.keys[41].width + this.keyGap, this.keysTop + (this.keyHeight + this.keyGap) * 4, "", this, 1042, -1);
		// The space bar reaches from key 34's left edge to one key step past key 36, about four
		// key steps wide.
		this.keys[42].setSize(this.keys[36].x + this.keys[36].width + this.keyWidth + this.keyGap - this.keys[34].x, this.keyHeight);
		this.keys[43] = this.addLabel(this.keys[42].x + this.keys[42].width + this.keyGap, this.keysTop + (this.keyHeight + this.keyGap) * 4, "", this, 1043, -1);
		this.keys[43].setSize(this.keyWidth, this.keyHeight);
		this.keys[44] = this.addLabel(this.keys[43].x + this.keys[43].width + this.keyGap, this.keysTop + (this.keyHeight + this.keyGap) * 4, "", this, 1044, -1);
		this.keys[44].setSize(this.keyWidth, this.keyHeight);
		this.keys[45] = this.addLabel(this.keys[44].x + this.keys[44].width + this.keyGap, this.keysTop + (this.keyHeight + this.keyGap) * 4, "", this, 1045, -1);
		this.keys[45].setSize(this.keys[22].x + this.keys[22].width / 2 - this.keysLeft, this.keyHeight);
		// Positions match key indexes: row 0 of the letter layer holds four vowel letters, the
		// four tone keys, the dot-below '.' and 'đ'. The ' ' at 31, 39, 40 and 45 is never typed,
		// while key 42 is the space bar.
		this.layouts[0] = new char[]{'ă', 'â', 'ê', 'ô', 'ˋ', 'ˊ', '~', 'ˀ', '.', 'đ', 'q', 'w', 'e', 'r', 't', 'y', 'u', 'i', 'o', 'p', 'ư', 'a', 's', 'd', 'f', 'g', 'h', 'j', 'k', 'l', 'ơ', ' ', 'z', 'x', 'c', 'v', 'b', 'n', 'm', ' ', ' ', '@', ' ', ',', '.', ' '};
		this.layouts[1] = new char[]{'1', '2', '3', '4', '5', '6', '7', '8', '9', '0', '@', '#', '$', '%', '&', '-', '+', '(', ')', '_', '*', '\"', '\'', ':', ';', '!', '?', '\\', '/', '{', '}', ' ', '~', '[', ']', '=', '<', '>', '|', ' ', ' ', '_', ' ', ',', '.', ' '};
		// Every row lists the base vowels in the same order, lowercase first and then uppercase.
		this.toneTables[0] = new char[]{'a', 'ă', 'â', 'o', 'ơ', 'ô', 'ê', 'e', 'ư', 'u', 'i', 'y', 'A', 'Ă', 'Â', 'O', 'Ơ', 'Ô', 'Ê', 'E', 'Ư', 'U', 'I', 'Y'};
		this.toneTables[1] = new char[]{'á', 'ắ', 'ấ', 'ó', 'ớ', 'ố', 'ế', 'é', 'ứ', 'ú', 'í', 'ý', 'Á', 'Ắ', 'Ấ', 'Ó', 'Ớ', 'Ố', 'Ế', 'É', 'Ứ', 'Ú', 'Í', 'Ý'};
		this.toneTables[2] = new char[]{'ả', 'ẳ', 'ẩ', 'ỏ', 'ở', 'ổ', 'ể', 'ẻ', 'ử', 'ủ', 'ỉ', 'ỷ', 'Ả', 'Ẳ', 'Ẩ', 'Ỏ', 'Ở', 'Ổ', 'Ể', 'Ẻ', 'Ử', 'Ủ', 'Ỉ', 'Ỷ'};
		this.toneTables[3] = new char[]{'ã', 'ẵ', 'ẫ', 'õ', 'ỡ', 'ỗ', 'ễ', 'ẽ', 'ữ', 'ũ', 'ĩ', 'ỹ', 'Ã', 'Ẵ', 'Ẫ', 'Õ', 'Ỡ', 'Ỗ', 'Ễ', 'Ẽ', 'Ữ', 'Ũ', 'Ĩ', 'Ỹ'};
		this.toneTables[4] = new char[]{'à', 'ằ', 'ầ', 'ò', 'ờ', 'ồ', 'ề', 'è', 'ừ', 'ù', 'ì', 'ỳ', 'À', 'Ằ', 'Ầ', 'Ò', 'Ờ', 'Ồ', 'Ề', 'È', 'Ừ', 'Ù', 'Ì', 'Ỳ'};
		this.toneTables[5] = new char[]{'ạ', 'ặ', 'ậ', 'ọ', 'ợ', 'ộ', 'ệ', 'ẹ', 'ự', 'ụ', 'ị', 'ỵ', 'Ạ', 'Ặ', 'Ậ', 'Ọ', 'Ợ', 'Ộ', 'Ệ', 'Ẹ', 'Ự', 'Ụ', 'Ị', 'Ỵ'};
	}

	/**
	 * Undoes the constructor's changes and returns the edited field to its original host.
	 */
	@Override public final void dismissOpenPanel() {
		if(this.pendingChar == -2) {
			// Enter on an alternate field submits its text as chat before the field is handed
			// back.
			GameClient.getInstance2().handleChatInput(this.editor);
		}

		this.shiftSiblings(-this.scrollOffset);
		TextField field = this.editor;
		field.host = this.previousElement;
		field.x = this.savedX;
		field.y = this.savedY;
		// Numeric fields are normalised to their integer value.
		// One that holds none stays as typed, for its form to refuse (TextField.getValue).
		if(field.inputType == 2 && field.hasValue()) {
			field.setText(String.valueOf(field.getValue()));
		}

		this.removeChild(this.editor);
		this.previousElement.addChild(this.editor);
		ItemListener listener = this.popup;
		if(listener != null) {
			listener.itemAdded(this.editor);
		}
		else {
			// Clamping applies only when the host is not an ItemListener; for example, with
			// minValue 1 the text "0" becomes "1".
			if(this.editor.minValue != Integer.MIN_VALUE && this.editor.getValue(0) < this.editor.minValue) {
				this.editor.setText("" + this.editor.minValue);
			}

			if(this.editor.maxValue != Integer.MAX_VALUE && this.editor.getValue(0) > this.editor.maxValue) {
				this.editor.setText("" + this.editor.maxValue);
			}
		}

		// Frees the buffer; a new one would be created by releaseAnimator.
		Bitmap bitmap = this.buffer;
		if(bitmap != null) {
			bitmap.dispose();
			this.buffer = null;
		}

		TextField current = this.editor;
		current.changed = false;
		// The chat line and the name field are parked off-screen and highlighted instead of
		// staying at their restored position.
		if(GameClient.getInstance2().chatLine != null && GameClient.getInstance2().chatLine.equals(current)) {
			current.set(-200, -200);
			current.setHighlighted(true);
		}

		if(AutoPlayScreen.getInstance().nameField != null && AutoPlayScreen.getInstance().nameField.equals(current)) {
			current.set(-200, -200);
			current.setHighlighted(true);
		}

		// Tells whoever opened the keyboard for this field that the edit is over.
		if(this.listener != null) {
			this.listener.perform();
		}

		ImageTools.dialog = null;
		// Resumes the audio that startWorkers paused in preview mode.
		if(this.preview) {
			GlobalServices.audioEngine.setPaused(false);
		}
	}
}
