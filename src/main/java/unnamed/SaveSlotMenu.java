/*
 * A slot screen with two modes, switched by setSelecting. Browsing shows one saved character at a
 * time from slotList; prev and next move listIndex, and load sends the list position in a request
 * packet. Selection lets the user pick one of ten appearances, in two sets of five chosen by the
 * mode6 tabs. It previews the pick in draftSlot and takes a name, which dismissOpenPanel sends.
 * readSlots fills the static slots array and slotList from a server packet, then rebuilds the
 * layout. layoutWidgets creates buttons, which render, getButtons and startWorkers all index, so
 * it must run first; the constructor does this through setSelecting(false).
 */
package unnamed;

import java.io.IOException;
import java.util.Vector;

public final class SaveSlotMenu extends ScreenManager {
	
	/**
	 * Both are set to 30 and 10 on compact displays. Only offsetY2 is read, in layoutWidgets,
	 * where it pulls the prev and next buttons 10 pixels toward the preview.
	 */
	public int offsetX2;
	public int offsetY2;
	
	public short rowHeight = 22;

	/**
	 * The row is picked by mode6.flags and the column by icon cell 0-4. Both rows hold the same
	 * ids, so the strip looks the same on either tab.
	 */
	public final int[][] iconIds = new int[][] {
			new int[] { 361, 362, 363, 364, 365 }, new int[] { 361, 362, 363, 364, 365 }
	};
	/**
	 * Wrapped lines of the selected appearance's name, rebuilt by selectSlot. It is null until the
	 * first selectSlot, and the selection-mode render reads it.
	 */
	public String[] slotLabels = null;
	
	public final float zoom = 1F;
	
	/**
	 * Index into the static slots array, read by releaseAnimator; it is reset to 0 whenever slots
	 * are read or browsing starts.
	 */
	public int currentSlot;
	/**
	 * Appearance index from 0 to 9: values 0-4 belong to tab flags 0 and 5-9 to tab flags 1.
	 */
	public int selectedIndex;
	public final int originX = 0;
	public final int panelWidth = 80;
	public final MenuButton[] tabs = new MenuButton[2];
	/**
	 * Three regions. [0] is the preview area, [1] the name rows made by selectSlot, and [2] the
	 * icon strip made only in selection mode. Entries can be null, which startWorkers checks.
	 */
	public ScrollBar[] buttons;
	public int pendingTicks;
	public Button closeButton;
	public Button loadButton;
	public Button deleteButton;
	public int defaultIndex;
	public int randomIndex;
	public boolean selecting;
	public TextField nameInput;
	/**
	 * Tab group with id 2009; its flags value 0 or 1 picks which set of five appearances is in
	 * use.
	 */
	public ChoiceList mode6;
	/**
	 * Holds the slots parsed by readSlots, in packet order. Load requests send positions in this
	 * list, not in the slots array.
	 */
	public final Vector slotList = new Vector();
	public int timer;
	public Button prevButton;
	public Button nextButton;
	/**
	 * Position in slotList shown while browsing. Prev and next wrap it at both ends.
	 */
	public int listIndex;
	/**
	 * Lets the auto-load check in startWorkers run at most once per 5000 ms.
	 */
	public long lastCheckTime;
	public final ActionData labelModel;
	public final MovingEntity[] animators;
	public int animDelay;
	public int listX;
	
	/**
	 * Static, so it outlives this screen. readSlots replaces it with an array of at least 3
	 * entries, whose nulls count as free slots.
	 */
	public static MatchController[] slots = new MatchController[3];
	/**
	 * Preview character for the selected appearance, replaced on every selectSlot call.
	 */
	public MatchController draftSlot = null;

	public SaveSlotMenu() {

		// Screen
		GameClient.getInstance2().setSize(GameClient2.getInstance().getScaledWidth(), GameClient2.getInstance().getScaledHeight());
		
		final GameClient client = GameClient.getInstance2();
		if (!GameSettings.isFeatureEnabled()) {
			final Thread thread = new Thread(new ImageLoadTask(client));
			thread.start();
		}
		
		// Flag
		GameClient2.restartRequested = true;
		
		// Model
		this.labelModel = new ActionData(0);
		// One name fewer than there are scripts, because scripts[0] is skipped. For example, 4
		// scripts give 3 names, taken from scripts 1 to 3.
		this.labelModel.setLabels(new String[Game.getInstance().scripts.length - 1]);
		for (int index = 0; index < this.labelModel.names.length; ++index) {
			this.labelModel.names[index] = Game.getInstance().scripts[index + 1].label;
		}
		this.labelModel.ids = new short[this.labelModel.names.length];
		
		this.animators = new MovingEntity[5];
		for (int index = 0; index < this.animators.length; ++index) {
			// Each of the five animators is given its own index and the total count of 5.
			this.animators[index] = new MovingEntity(1, 3, 0, 0, index, this.animators.length, Game.getInstance().width * 2, Game.getInstance().height / 2);
		}
		
		// Tabs
		Game.getInstance();
		this.mode6 = new ChoiceList(2009);
		// The tabs take the labels in reverse order. tabs[0] shows modeLabels[1] and tabs[1] shows
		// modeLabels[0].
		this.tabs[0] = this.addList(0, 0, Strings.modeLabels[1], this, this.mode6);
		this.tabs[1] = this.addList(0, 0, Strings.modeLabels[0], this, this.mode6);
		if (GameClient2.getInstance().isCompact()) {
			offsetX2 = 30;
			offsetY2 = 10;
		}

		// Navigation buttons
		try {
			// Ids 2005 and 2006 reach onEventFrom as prev and next.
			this.prevButton = this.addLabel(0, 0, "", this, 2005, 59);
			this.prevButton.angle = -360;

			// selecting still holds its default false here, so nextButton is always created.
			if (!this.selecting) {
				this.nextButton = this.addLabel(0, 0, "", this, 2006, 59);
			}

			// This creates the close, load and delete buttons and then calls layoutWidgets, which
			// builds the buttons array.
			this.setSelecting(false);
		} catch (final Exception ignored) {
		}
	}

	@Override
	public final void render(final ScreenRenderer renderer) {
		
		// A countdown shared with the close paths, which set it to 50. Each render takes one off,
		// and at 0 the game is asked to exit and nothing more is drawn.
		if (GameClient2.getInstance().counter > 0) {
			--GameClient2.getInstance().counter;
			if (GameClient2.getInstance().counter == 0) {
				Game.getInstance().requestExit();
				return;
			}
		}

		Bitmap image = GameClient2.resourceSetE;
		if (image != null) {
			// The background is stretched to the game size times its scale.
			renderer.drawImageInternal(image, 0, 0, image.width, image.height, 0, 0, 0, Game.getInstance().width * Game.getInstance().scale, Game.getInstance().height * Game.getInstance().scale, 0);
		}
		
		for (int i = 0; i < this.animators.length; ++i) {
			this.animators[i].draw(renderer);
		}
		
		if (this.selecting) {
			renderer.setAlpha(80.0f);
			
			// Draw panel
			int canvasWidth = this.buttons[0].x - 30;
			int canvasHeight = this.buttons[0].y - 64;
			int canvasX2 = this.buttons[0].width + 60;
			if (DisplayInfo.isLargeScreen()) {
				canvasX2 += 10;
			}
			int canvasY2 = 72;
			Game.getInstance();
			Draw.drawPanel(renderer, canvasWidth, canvasHeight, canvasX2, canvasY2);
			renderer.alpha = 1.0f;
			
			// Bottom
			Game.getInstance();
			// draftSlot is set by selectSlot, which layoutWidgets calls when entering selection
			// mode.
			final MatchController slot = this.draftSlot;
			
			// Bottom > Inner
			drawClipped(renderer, this.buttons[0]);
			slot.game.set(this.buttons[0].width / 2, this.buttons[0].height - 10);
			// createPanel runs once per slot, guarded by ready. readSlots clears ready so each
			// newly read slot builds its panel on first draw.
			if (!slot.ready) {
				slot.ready = true;
				slot.createPanel();
			}
			// The avatar is drawn only once its turn reports done; until then the turn itself is
			// drawn.
			if (slot.turn.isDone()) {
				slot.game.draw(renderer);
			}
			else {
				slot.turn.draw(renderer);
			}
			
			// Bottom > Outer
			this.drawContent(renderer);
			
			// Header
			renderer.translate(this.buttons[0].x, this.buttons[0].y);
			
			// Header > Label
			for (int label = 0; label < this.slotLabels.length; ++label) {
				if (label == 0) {
					final Font font = ScreenRenderer.scaleLargeByLevel();
					final String text = this.slotLabels[label];
					// Only the first line uses the large font and a colour from selectedIndex % 5
					// + 1, so appearances i and i + 5 share a colour.
					TextRenderer.drawText(font, renderer, text, this.buttons[0].width / 2, label * this.buttons[1].cellSize - 60 + (this.buttons[1].cellSize / 2) + 1, 2, Util.colorFor((this.selectedIndex % 5) + 1), 0);
				}
				else {
					final TextRenderer style = TextRenderer.STYLE_LARGE;
					final String text = this.slotLabels[label];
					TextRenderer.drawTextWithOffset(style, renderer, text, this.buttons[0].width / 2, label * this.buttons[1].cellSize - 60 + (this.buttons[1].cellSize / 2), 2, -1, 0);
				}
			}
			renderer.resetTranslation();
			
			// Selector
			Game.getInstance();
			drawClipped(renderer, this.buttons[2]);
			
			// Selector > Icons
			for (int icon = 0; icon < this.buttons[2].cellCount; ++icon) {
				Draw.drawSprite(renderer, this.iconIds[this.mode6.flags][icon], 0, (icon * this.buttons[2].cellSize) + (this.buttons[2].cellSize / 2), this.buttons[2].cellSize / 2, 3);
				
				// Selector > Icons > Selected
				if (this.selectedIndex - (this.mode6.flags * 5) == icon) {
					Draw.drawSprite(renderer, 366, 0, (icon * this.buttons[2].cellSize) + (this.buttons[2].cellSize / 2), this.buttons[2].cellSize / 2, 3);
				}
			}
			
			// Outer
			this.drawContent(renderer);
		}
		else {
			Game.getInstance();
			// With an empty list, or listIndex past its end, only the widgets are drawn.
			if (this.listIndex < this.slotList.size()) {
				final MatchController slot = (MatchController)this.slotList.get(this.listIndex);
				renderer.translate(this.buttons[0].x, this.buttons[0].y);
				slot.game.set(this.buttons[0].width / 2, this.buttons[0].height - 10);
				if (!slot.ready) {
					slot.ready = true;
					slot.createPanel();
				}
				if (slot.turn.isDone()) {
					slot.game.draw(renderer);

					// Name
					final TextRenderer style = TextRenderer.STYLE_SMALL;
					final Avatar avatar = slot.game;
					final String nameText = avatar.nameText;
					final Avatar avatar2 = slot.game;
					// The name is drawn 56 pixels above the avatar and the level 66 pixels above
					// it, in colour -2560.
					TextRenderer.drawTextPlain(style, renderer, nameText, this.buttons[0].width / 2, avatar2.y - 56, 2, -1, -16777216);

					// Level
					final TextRenderer style2 = TextRenderer.STYLE_LARGE;
					final String string = Strings.playerPrefix + slot.game.computeLevel();
					final int n = this.buttons[0].width / 2;
					final Avatar avatar3 = slot.game;
					final int y = avatar3.y - 66;
					TextRenderer.drawTextPlain(style2, renderer, string, n, y, 2, -2560, -16777216);
				}
				else {
					slot.turn.draw(renderer);
				}
				
				setOrigin(renderer, 0, 0);
			}

			this.drawContent(renderer);
			
			renderer.resetTranslation();
		}

		// The track id is cleared on every frame.
		SoundManager.getInstance().setTrackId(-1);
	}

	@Override
	public final void handleInput(final Event2 event, final int pointerX, final int pointerY) {
		switch (event.id) {
			// This closes the same way as layout and id 2008: the screen is pushed and the exit
			// follows 50 renders later.
			case 4000: {
				this.pushDialog(Strings.screenNameSlots).children.clear();
				GameClient2.restartRequested = true;
				GameClient2.getInstance().counter = 50;
				SoundManager.getInstance().playSound(0);
				break;
			}

			case 3001: {
				SoundManager.getInstance().playSound(0);

				// Find this slot in the internal slot list
				final MatchController slot = (MatchController)event.data;
				// The slot travels in event.data from the region made in getButtons.
				this.requestLoad(this.slotList.indexOf(slot));
				return;
			}

			case 3002: {
				if (event.source.selectedIndex >= 0) {
					// Remap 0-4 from the scroll bar to the actual icon range (0-9)
					this.selectSlot(event.source.selectedIndex + (this.mode6.flags * 5));
				}
				return;
			}

			case 3000: {
				final int slotIndex = event.source.selectedIndex;

				if (slotIndex >= 0) {
					int listIndex;

					// Map the touched region to a position in the slot list
					if (slotIndex == 0) {
						listIndex = slotIndex + this.listIndex + 2;
					}
					else {
						listIndex = slotIndex + this.listIndex - 1;
					}

					// When there are more than 3 slots and the calculated index lands on
					// or past the end, wrap around to the beginning
					if (this.slotList.size() > 3 && listIndex >= this.slotList.size()) {
						listIndex -= this.slotList.size();
					}

					// If the index is outside the slot list, enter selection mode; otherwise load the selected slot
					if (listIndex < 0 || listIndex >= this.slotList.size()) {
						this.setSelecting(true);
					}
					else {
						SoundManager.getInstance().playSound(0);
						this.requestLoad(listIndex);
					}
				}
				return;
			}

			default:
				// Select a slot by direct index (events 1000-1008)
				if (event.id >= 1000 && event.id < 2000) {
					final int slotIndex = event.id - 1000;
					// Ids 1009 to 1999 only play the sound.
					if (slotIndex < 9) {
						this.selectSlot(slotIndex);
						this.pendingTicks = 0;
					}
					SoundManager.getInstance().playSound(0);
				}
				return;
		}
	}
	
	@Override
	public final void refresh() {}
	
	@Override
	public final void onHotkey() {
		// Key 12 toggles between browsing and selection.
		if (Input.keyPressed[12]) {
			this.setSelecting(!this.selecting);
		}
	}

	@Override
	public final Vector getButtons() {
		final Vector children = new Vector();
		if (!this.selecting) {
			if (this.slotList.isEmpty()) {
				return children;
			}

			// The index is wrapped until it falls inside the list.
			int index = this.listIndex + 0;
			// Brings listIndex back into range when the list has shrunk below it.
			while (index >= this.slotList.size()) {
				index -= this.slotList.size();
			}

			final MatchController slot = (MatchController)this.slotList.get(index);
			if (slot != null) {
				// The same slot is stored on loadButton, so id 2007 loads the shown slot without a
				// touch on the preview.
				children.addElement(this.buttons[0].createRegionWithData(3001, this, slot));
				this.loadButton.data = slot;
			}
		} else {
			Game.getInstance();
			// In selection mode the only region is the icon strip, id 3002.
			children.addElement(this.buttons[2].createRegion(3002, this));
		}
		return children;
	}

	@Override
	public final void layout() {
		// Pushes the main screen and exits after 50 renders, the same as the close button.
		this.pushDialog(Strings.screenNameMain).children.clear();
		GameClient2.restartRequested = true;
		GameClient2.getInstance().counter = 50;
	}
	
	public final void readSlots(final Packet packet) throws IOException {
		final byte count = packet.reader.readByte();
		byte slotCount = count;
		// The array keeps at least 3 entries even when fewer slots arrive. For example, a count of
		// 1 leaves two nulls, so id 2007 sees free space.
		if (slotCount < 3) {
			slotCount = 3;
		}
		this.slotList.clear();

		SaveSlotMenu.slots = new MatchController[slotCount];
		
		for (int index = 0; index < count; ++index) {
			try {
				// Each slot is read as an int id followed by the avatar's own state. An exception
				// stops reading, leaving the remaining entries null and slotList shorter than
				// count.
				SaveSlotMenu.slots[index] = new MatchController(this, null);

				final int tempId = packet.reader.readInt();
				SaveSlotMenu.slots[index].game = new Avatar(tempId);
				SaveSlotMenu.slots[index].game.readState(packet);
				
				// These are set after readState, so they override whatever was read.
				SaveSlotMenu.slots[index].game.canMove = 1;
				SaveSlotMenu.slots[index].game.canAct = 1;
				SaveSlotMenu.slots[index].game.state = 0;
				SaveSlotMenu.slots[index].ready = false;
				this.slotList.add(SaveSlotMenu.slots[index]);
			} catch (final Exception exception) {
				break;
			}
		}
		this.currentSlot = 0;
		
		this.layoutWidgets();
		
		// With no saved slots the screen opens straight into selection mode.
		if (this.slotList.isEmpty()) {
			this.setSelecting(true);
		}
	}
	
	public final void selectSlot(final int index) {
		this.selectedIndex = index;
		// Names repeat every five indices, so index 7 uses slotNames[2]. The text is wrapped to
		// 110 pixels, and buttons[1] gets one row more than the number of lines.
		this.slotLabels = TextRenderer.wrapToArray(TextRenderer.STYLE_LARGE, Strings.slotNames[index % 5], 110);
		this.buttons[1] = new ScrollBar((byte) 1, this.width - 119, 9, 110, 84, 14, this.slotLabels.length + 1);
		this.draftSlot = new MatchController(this, null);
		this.draftSlot.game = new Avatar();
		// The appearance index is carried to the preview avatar as its teamId.
		this.draftSlot.game.teamId = (byte)this.selectedIndex;
		this.draftSlot.game.equipSlots[1] = new Item(31);
		this.draftSlot.game.equipSlots[1].count = 6;
		this.draftSlot.game.canMove = 1;
		this.draftSlot.game.canAct = 1;
		this.draftSlot.game.state = 0;
	}
	
	public final void setSelecting(final boolean selecting) {
		this.selecting = selecting;
		this.pendingTicks = 0;
		// Each button is created only once, on the first call. Load and delete sit at the same
		// position and both send id 2007.
		if (this.closeButton == null) {
			(this.closeButton = this.addLabel(Util.toWidth((GameClient2.getInstance().frameCount / 2) + 4), this.height - 26, Strings.closeLabel, this, 2008, -8)).angle = -360;
			this.closeButton.setSize(60, 23);
		}
		if (this.loadButton == null) {
			(this.loadButton = this.addLabel(this.width - (Util.toWidth((GameClient2.getInstance().frameCount / 2) + 4) + 60), this.height - 26, Strings.loadLabel, this, 2007, -8)).setSize(60, 23);
		}
		if (this.deleteButton == null) {
			(this.deleteButton = this.addLabel(this.width - (Util.toWidth((GameClient2.getInstance().frameCount / 2) + 4) + 60), this.height - 26, Strings.deleteLabel, this, 2007, -8)).setSize(60, 23);
		}
		if (!selecting) {
			this.currentSlot = 0;
			this.timer = GameClient2.getInstance().frameCount + 20;
			// On screens narrower than 350 the timer is a fixed 5 rather than a frame count.
			if (Game.getInstance().width < 350) {
				this.timer = 5;
			}
			this.animDelay = 8;
			
			if (this.nameInput != null) {
				this.removeChild(this.nameInput);
				this.nameInput = null;
			}
		}
		else {
			this.rowHeight = 16;
			this.randomIndex = Util.randomInt(this.labelModel.names.length);
			// defaultIndex is 0 only when randomIndex is 2; otherwise it is 1.
			this.defaultIndex = (this.randomIndex != 2) ? 1 : 0;
			this.animDelay = 20;
			this.timer = GameClient2.getInstance().frameCount + 15;
			this.listX = this.width - 110;
			(this.nameInput = this.addCheckbox(Game.getInstance().width / 2 - 50, this.height - 30, 110, Strings.nameLabel, this, 0)).maxLength = 12;
		}
		
		// The buttons array is rebuilt on every mode change. In browsing mode this leaves
		// buttons[1] and buttons[2] null.
		this.layoutWidgets();
	}
	
	public final void releaseAnimator() {
		// currentSlot is 0 at every call, so this reads the first slot. An empty first slot leaves
		// randomIndex unchanged.
		final MatchController slot = slots[this.currentSlot];
		if (slot != null) {
			this.randomIndex = slot.game.tier;
		}
	}

	@Override
	public final void startWorkers() {
		try {
			// A pending reload is consumed once and sets connectState to 0, which switches off the
			// auto-load below.
			if (Game.getInstance().reloadPending) {
				Game.getInstance().reloadPending = false;
				Game.connectState = 0;
			}
			else {
				final long ts = Util.now();
				if (Game.connectState > 0 && ts - this.lastCheckTime > 5000L) {
					this.lastCheckTime = ts;
					// When the player's name is set, or the list is empty, the first slot whose
					// name matches it, ignoring case, is loaded. When the name is empty and slots
					// exist, slot 0 is loaded. connectState becomes 2 before either request.
					if (!Avatar.getInstance().nameText.isEmpty() || this.slotList.size() <= 0) {
						for (int index = 0; index < this.slotList.size(); ++index) {
							if (((MatchController)this.slotList.get(index)).game.nameText.equalsIgnoreCase(Avatar.getInstance().nameText)) {
								Game.connectState = 2;
								this.requestLoad(index);
								break;
							}
						}
					}
					else {
						Game.connectState = 2;
						this.requestLoad(0);
					}
				}
			}
		}
		catch (final Exception ex) {}
		
		for (int i = 0; i < this.animators.length; ++i) {
			this.animators[i].startWorkers();
		}
		
		for (int i = 0; i < this.buttons.length; ++i) {
			if (this.buttons[i] != null) {
				this.buttons[i].update();
			}
		}
		
		if (!this.selecting) {
			// In browsing mode, prev and next are highlighted only when there is at most one slot;
			// in selection mode they always are.
			this.prevButton.setHighlighted(this.slotList.size() <= 1);
			this.nextButton.setHighlighted(this.slotList.size() <= 1);
		}
		else {
			Game.getInstance();
			this.prevButton.setHighlighted(true);
			this.nextButton.setHighlighted(true);
		}

		this.deleteButton.setHighlighted(true);
		this.loadButton.setHighlighted(false);
		if (!this.selecting) {
			if (this.nameInput != null) {
				this.nameInput.setHighlighted(true);
			}
		}
		else {
			if (this.nameInput != null) {
				this.nameInput.setHighlighted(false);
			}
		}
		
		for (int i = 0; i < SaveSlotMenu.slots.length; ++i) {
			if (SaveSlotMenu.slots[i] != null) {
				// Every slot avatar is parked at (-100, -100) before it ticks. render then
				// repositions the one it shows.
				SaveSlotMenu.slots[i].game.set(-100, -100);
				SaveSlotMenu.slots[i].tick(i);
			}
		}
		
		if (this.draftSlot != null) {
			this.draftSlot.tick(3);
			this.draftSlot.game.screenSide = 2;
		}

		Game.getInstance();
		for (int i = 0; i < this.tabs.length; ++i) {
			this.tabs[i].setHighlighted(!this.selecting);
			// Tabs sit 40 pixels apart, starting 36 left of the preview centre and 15 above it.
			// For example, with the preview centred on width / 2, tab 0 is at width / 2 - 36 and
			// tab 1 at width / 2 + 4.
			this.tabs[i].set(this.buttons[0].x + (this.buttons[0].width / 2) - 36 + (i * 40), this.buttons[0].y - 15);
		}
	}
	
	@Override
	public final void onEvent(final int source, final Object args) {}
	
	@Override
	public final void onEventFrom(final int eventId, final Object data, final Listener sender) {
		switch (eventId) {
		case 2009:
			// A random appearance is picked only when the tab no longer matches the set of
			// selectedIndex. For example, 3 on tab 1 picks from the 5-9 range.
			if (this.mode6.flags != ((this.selectedIndex >= 5) ? 1 : 0)) {
				if (this.mode6.flags == 0) {
					this.selectSlot(Util.randomInt(5));
					break;
				}
				this.selectSlot(Util.randomRange(5, 9));
				break;
			}
			break;
		case 2005:
			Game.getInstance();
			if (this.selecting) {
				// The index wraps within the current tab's set: on tab 0, 0 becomes 4; on tab 1, 5
				// becomes 9.
				--this.selectedIndex;
				if (this.mode6.flags == 0) {
					if (this.selectedIndex < 0) {
						this.selectedIndex = 4;
					}
				}
				else if (this.selectedIndex < 5) {
					this.selectedIndex = 9;
				}
				this.selectSlot(this.selectedIndex);
				return;
			}
			--this.listIndex;
			if (this.listIndex < 0) {
				this.listIndex = this.slotList.size() - 1;
			}
			break;
		case 2006:
			Game.getInstance();
			if (this.selecting) {
				// This mirrors prev: on tab 0, 4 becomes 0; on tab 1, 9 becomes 5.
				++this.selectedIndex;
				if (this.mode6.flags == 0) {
					if (this.selectedIndex > 4) {
						this.selectedIndex = 0;
					}
				}
				else if (this.selectedIndex > 9) {
					this.selectedIndex = 5;
				}
				this.selectSlot(this.selectedIndex);
				return;
			}
			++this.listIndex;
			if (this.listIndex >= this.slotList.size()) {
				this.listIndex = 0;
				return;
			}
			break;
		case 2007:
			try {
				if (!this.selecting) {
					// data is the slot attached to loadButton by getButtons.
					if (data != null) {
						SoundManager.getInstance().playSound(0);

						final MatchController slot = (MatchController)data;
						this.requestLoad(this.slotList.indexOf(slot));
						return;
					}

					// Count the occupied slots
					int filled = 0;
					for (int index = 0; index < SaveSlotMenu.slots.length; ++index) {
						if (SaveSlotMenu.slots[index] != null) {
							++filled;
						}
					}
					
					// New characters can be made only while the slots array has a null entry; when
					// every entry is set, a notice is shown instead.
					if (filled != SaveSlotMenu.slots.length) {
						this.setSelecting(true);
						break;
					}
					Game.getInstance().screenManager.showNotice(Strings.noticeFull, -65536);
					return;
				}
				final TextField tf = this.nameInput;
				// An empty name opens the text prompt instead of sending.
				if (tf.getText().length() == 0) {
					ImageTools.showMessage(tf, "", "", tf.maxLength, tf.inputType, false);
					break;
				}
				this.dismissOpenPanel();
			} catch (final Exception ex) {}
			return;
		case 2008:
			this.pushDialog(Strings.screenNameMain).children.clear();
			GameClient2.restartRequested = true;
			GameClient2.getInstance().counter = 50;
			// This assumes every child is a ClippedWidget and highlights each Button among them.
			for (int i = 0; i < this.children.size(); ++i) {
				final ClippedWidget listener = (ClippedWidget)this.children.get(i);
				if (listener instanceof Button) {
					((Button)listener).setHighlighted(true);
				}
			}
			break;
		}
	}
	
	public final void dismissOpenPanel() {
		Packet packet = null;
		try {
			String trim;
			// Runs of spaces are collapsed by repeated passes. For example, "a   b" becomes "a  b"
			// and then "a b".
			for (trim = this.nameInput.getText().trim(); trim.contains("  "); trim = trim.replaceAll("  ", " ")) {}
			this.nameInput.setText(trim);
			packet = Packet.startSmallH((byte) -128);
			packet.writeByte(this.selectedIndex);
			// The packet carries the appearance index as a byte and then the cleaned name; the
			// next menu is pushed only after sending.
			packet.writeString(trim);
			packet.sendIfReady();
			this.pushMenu();
		}
		catch (final Exception exception) {
			Util.logException(exception);
		} finally {
			if (packet != null) {
				packet.releaseStreams();
			}
		}
	}
	
	public final void requestLoad(final int slotIndex) {
		// Returns without sending while not connected, so the calling thread is never held;
		// startWorkers and the event handlers both call this. Any exception is logged and the
		// request is dropped, since the loop always returns after one attempt.
		while (true) {
			Packet packet = null;
			try {
				Game.getInstance();
				if (!Game.isConnected()) {
					// Nothing is sent until the connection is up
					return;
				}
				packet = Packet.startSmallO((byte) -127);
				// The single byte is a position in slotList.
				packet.writeByte(slotIndex);
				packet.sendIfReady();
				this.pushMenu();
			} catch (final Exception ex) {
				Util.logException(ex);
			} finally {
				if (packet != null) {
					packet.releaseStreams();
				}
			}
			return;
		}
	}
	
	public final void layoutWidgets() {
		Game.getInstance();
		(this.buttons = new ScrollBar[3])[0] = new ScrollBar((byte) 1, this.width / 2 - 20, (this.height * 2) / 3 - 60, 40, 70, 70, 1);
		if (!this.selecting) {
			this.releaseAnimator();
		}
		else {
			// Create the avatar icon scroll bar (buttons[2]) at the bottom when in selection mode
			Game.getInstance();
			this.buttons[2] = new ScrollBar((byte) 0, this.width / 2 - 100, Game.getInstance().height - 75, 200, 40, 40, 5);
			// A new random appearance from the current tab is chosen on every entry into selection
			// mode.
			this.selectSlot(
					// A random slot from the first set (0-4)
					this.mode6.flags == 0 ? Util.randomInt(5)
							// Or a random slot from the second set (5-9)
							: Util.randomRange(5, 9));
		}
		// The prev and next buttons flank buttons[0] at its vertical middle. For example, with a
		// width of 40, prev lands 55 pixels left of its x and next 74 pixels right, each pulled
		// inward by offsetY2.
		this.prevButton.set(this.buttons[0].x - 35 - this.buttons[0].width / 2 + this.offsetY2, this.buttons[0].y + this.buttons[0].height / 2);
		this.nextButton.set(this.buttons[0].x + this.buttons[0].width + this.buttons[0].width / 2 + 14 - this.offsetY2, this.buttons[0].y + this.buttons[0].height / 2);
	}
}
