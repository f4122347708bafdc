/*
 * Runs a scoreboard window with a category bar (topBar) and a selectable panel (submitButton).
 * sendReport sends both selections in a -22 packet, and readScores fills entries and scoreRows
 * from the reply, then rebuilds the list through release. render draws either a ranking table or,
 * through drawScores, paired results, depending on mode and map type. Clicking a row builds a
 * popup menu; the chosen option comes back through onEventFrom as id 2002–2005, which resolves a
 * player name from the menu's link or from entries. startWorkers recomputes the countdown text
 * from timeLimit and startTime each time it runs.
 */
package unnamed;

import java.util.Vector;

public final class ScoreboardScreen extends BaseScreen {
	public ListPanel submitButton;
	/**
	 * Scrollable row list; its cell count is fixed when release builds it, so it must be rebuilt
	 * whenever entries changes length.
	 */
	public ScrollBar list;
	/**
	 * timeLimit is in seconds, as read from the score reply; mode chooses between ranking layout
	 * (up to 2) and paired layout (3–6).
	 */
	public int timeLimit, mode, lastClickY;
	/**
	 * Set when a reply is read; startWorkers divides the time elapsed since then by 1000 to get
	 * seconds.
	 */
	public long startTime;
	/**
	 * One per list row; in paired mode each holds only the left name, for menu lookups.
	 */
	public RankEntry[] entries;
	public Board topBar;
	public Vector items;
	/**
	 * The same one-element array is handed to the top bar's ActionData, so startWorkers writing
	 * element 0 changes the text the bar was given.
	 */
	public String[] statusText;
	public String label;

	/**
	 * Rows of ItemSpec objects shown by drawScores
	 */
	public Vector scoreRows;
	/**
	 * Empties the list before asking for new data, so rows from the previous category are not
	 * shown meanwhile. For n = 5 the bar scrolls to the length of its selection's entries; for n
	 * of 3 or less it scrolls to 0.
	 */
	public final void selectEntry(int n) {
		entries = new RankEntry[0];
		release();
		topBar.select(n);
		submitButton.setHighlighted(n != 0);
		sendReport();
		if(n > 3)
			topBar.scrollBar.setPosition(topBar.selection.entries.length);
		else
			topBar.scrollBar.setPosition(0);
	}

	/**
	 * Copies names and priorities into parallel arrays for the popup, 25 pixels right of the
	 * click. An empty vector opens nothing and leaves modalDialog as it was.
	 */
	public final void showMenu(Vector menuItems, String link, int playerId, int x, int y) {
		if(menuItems.size() > 0) {
			String[] menuStrings = new String[menuItems.size()];
			short[] menuTypeIds = new short[menuItems.size()];
			for(int i = 0; i < menuItems.size(); i++) {
				PriorityItem item = (PriorityItem)menuItems.elementAt(i);
				menuStrings[i] = item.name;
				menuTypeIds[i] = (short)item.priority;
			}
			this.modalDialog = TileItemRenderer.createStatusPopup(this, x + 25, y, new ActionData(playerId, menuTypeIds, menuStrings, link));
		}
	}

	/**
	 * Draws this menu's scores
	 */
	public final void drawScores(ScreenRenderer g) {
		// Header columns: left score at x 40, left name at 100, right name at width − 100, right
		// score at width − 40, matching the row text below.
		TextRenderer.drawTextPlain(TextRenderer.STYLE_SMALL, g, Strings.scoreHeader, 40, -15, 2, -12748339, -16777216);
		TextRenderer.drawTextPlain(TextRenderer.STYLE_SMALL, g, Strings.nameHeader, 100, -15, 2, -12748339, -16777216);
		TextRenderer.drawTextPlain(TextRenderer.STYLE_SMALL, g, Strings.nameHeader, this.width - 100, -15, 2, -12748339, -16777216);
		TextRenderer.drawTextPlain(TextRenderer.STYLE_SMALL, g, Strings.scoreHeader, this.width - 40, -15, 2, -12748339, -16777216);
		drawClipped(g, list);
		for(int i = 0; i < list.cellCount; i++) {
			if(!list.isVisible(i))
				continue;
			ItemSpec row = (ItemSpec)scoreRows.get(i);
			if(i == list.selectedIndex) {
				g.setTintColor(ColorCodes.getSecondaryColor());
				g.drawSprite(0, i * list.cellSize, list.width, list.cellSize);
			}
			// Row text sits 8 pixels into its cell; with cellSize 18, row 2 is drawn at y 44.
			TextRenderer.drawTextPlain(TextRenderer.STYLE_LARGE, g, "" + row.quantity, 40, list.cellSize * i + 8, 2, -3604601, -16777216);
			TextRenderer.drawTextPlain(TextRenderer.STYLE_LARGE, g, "" + row.priority, this.width - 40, list.cellSize * i + 8, 2, -3604601, -16777216);
			TextRenderer.drawTextPlain(TextRenderer.STYLE_LARGE, g, row.title, 100, list.cellSize * i + 8, 2, -3604601, -16777216);
			TextRenderer.drawTextPlain(TextRenderer.STYLE_LARGE, g, row.description, this.width - 100, list.cellSize * i + 8, 2, -3604601, -16777216);
			// The middle column shows the winner: 1 is the left name, 2 the right, and any other
			// value "VS".
			if(row.index == 1)
				TextRenderer.drawTextPlain(TextRenderer.STYLE_LARGE, g, Strings.leftWonText, this.width / 2, list.cellSize * i + 8, 2, -6488, -16777216);
			else if(row.index == 2)
				TextRenderer.drawTextPlain(TextRenderer.STYLE_LARGE, g, Strings.rightWonText, this.width / 2, list.cellSize * i + 8, 2, -6488, -16777216);
			else
				TextRenderer.drawTextPlain(TextRenderer.STYLE_LARGE, g, "VS", this.width / 2, list.cellSize * i + 8, 2, -6488, -16777216);
		}
		drawContent(g);
		list.drawScrollIndicator(g, -14, -11);
	}

	/**
	 * Sends the bar's selected index and the panel's selected index; the reply is parsed by
	 * readScores. Failures are logged, not thrown.
	 */
	public final void sendReport() {
		try {
			Packet writer = new Packet((byte)-22);
			writer.writeByte(topBar.selection.selected);
			writer.writeByte(submitButton.model.selected);
			writer.sendIfReady();
		} catch(Exception e) {
			Util.logError(e);
		}
	}

	@Override
	public final void startWorkers() {
		topBar.startWorkers();
		list.update();
		// Whole seconds left. With timeLimit 120 and 30,500 ms elapsed this is 120 − 30 = 90; once
		// time runs out it is clamped to 0.
		int t = timeLimit - (int)((Util.now() - startTime) / 1000L);
		if(t < 0)
			t = 0;
		String s1;
		// Modes 2–6 each use their own template; any other mode uses the plain prefix.
		if(mode < 2 || mode > 6)
			s1 = Strings.statusPrefix + Util.formatTime(t);
		else if(mode == 2) {
			s1 = Strings.statusTemplate2;
			s1 = Util.format(s1, Util.formatTime(t));
		} else if(mode == 3) {
			s1 = Strings.statusTemplate3;
			s1 = Util.format(s1, Util.formatTime(t));
		} else if(mode == 4) {
			s1 = Strings.statusTemplate4;
			s1 = Util.format(s1, Util.formatTime(t));
		} else if(mode == 5) {
			s1 = Strings.statusTemplate5;
			s1 = Util.format(s1, Util.formatTime(t));
		} else if(mode == 6) {
			s1 = Strings.statusTemplate6;
			s1 = Util.format(s1, Util.formatTime(t));
		} else {
			s1 = "";
		}
		// The chosen text is formatted a second time, with the detailed time form.
		statusText[0] = Util.format(s1, Util.formatTimeDetail(t));
	}

	@Override
	public final void onEventFrom(int packetId, Object senderObj, Listener src) {
		switch(packetId) {
		case 2002:
			ActionData menuEntry = (ActionData)senderObj;
			try {
				String pname;
				// A non-empty link from the menu wins; otherwise the name comes from entries at
				// the row index stored in the ActionData. Any exception, such as a bad index, is
				// dropped silently.
				if(menuEntry.target != null && menuEntry.target.length() > 0) {
					pname = menuEntry.target;

				} else {
					pname = entries[menuEntry.id].name;
				}
				GameClient.getInstance2();
				GameClient.sendPlayerMessage(pname);
			} catch(Exception e) {
			}
			break;
		case 2003:
			menuEntry = (ActionData)senderObj;
			try {
				String pname;
				if(menuEntry.target != null && menuEntry.target.length() > 0) {
					pname = menuEntry.target;
				} else {
					pname = entries[menuEntry.id].name;
				}
				GameClient.getInstance2();
				GameClient.sendString(pname);
			} catch(Exception e) {
			}
			break;
		case 2004:
			menuEntry = (ActionData)senderObj;

			try {
				String pname;
				if(menuEntry.target != null && menuEntry.target.length() > 0)
					pname = menuEntry.target;
				else
					pname = entries[menuEntry.id].name;
				ChatPanel.whisperTarget = pname;
				Dialog dialog = new Dialog(GameClient.getInstance2(), 6);
				GameClient.getInstance2().startWhisper(pname, dialog);
			} catch(Exception e) {
			}
			break;
		// Sent by submitButton, whose ActionData carries 1002.
		case 1002:
			this.sendReport();
			break;
		case 2005:
			try {
				// The id is the row index given to showMenu.
				ActionData entry = (ActionData)senderObj;
				Packet os = Packet.startSmallK((byte)-14);
				os.writeByte(entry.id);
				os.sendIfReady();
			} catch(Exception e) {
			}
		}
	}

	public final void release() {
		// The cell count comes from entries.length, and the list is placed 28 pixels below the top
		// bar, so both must be set before this runs.
		list = new ScrollBar((byte)1, 4, topBar.getBottom() + 28, this.width - 8, 126, 18, entries.length);
	}

	@Override
	public final void render(ScreenRenderer g) {
		drawTextFrame(g, x, y, width, height, Strings.scoreboardTitle, (byte)2, enabled);
		topBar.render(g);
		drawOffset(g, list);
		drawFrameSized(g, 0, -28, list.width, 28, -11, 55, 56);
		// Map type 21 forces the ranking table even in paired modes, where entries hold only
		// names.
		if(mode <= 2 || GameClient.getInstance2().getWorldInfo().mapType == 21) {
			TextRenderer.drawTextPlain(TextRenderer.STYLE_SMALL, g, Strings.rankHeader, 24, -15, 2, -6488, -10275328);
			TextRenderer.drawTextPlain(TextRenderer.STYLE_SMALL, g, Strings.playerHeader, 70, -15, 2, -6488, -10275328);
			TextRenderer.drawTextPlain(TextRenderer.STYLE_SMALL, g, Strings.levelHeader, 140, -15, 2, -6488, -10275328);
			TextRenderer.drawTextPlain(TextRenderer.STYLE_SMALL, g, Strings.scoreHeader, 208, -15, 2, -6488, -10275328);
			TextRenderer.drawTextPlain(TextRenderer.STYLE_SMALL, g, Strings.worldHeader, 268, -15, 2, -6488, -10275328);
			drawClipped(g, list);
			for(int i = 0; i < list.cellCount; i++) {
				if(!list.isVisible(i)) continue;
				RankEntry entry = entries[i];
				if(i == list.selectedIndex) {
					g.setTintColor(ColorCodes.getSecondaryColor());
					g.drawSprite(0, i * list.cellSize, list.width, list.cellSize);
				}
				TextRenderer.drawTextPlain(TextRenderer.STYLE_LARGE, g, (i + 1) + "", 22, list.cellSize * i + 8, 2, -3604601, -16777216);
				TextRenderer.drawTextPlain(TextRenderer.STYLE_LARGE, g, entry.name, 70, list.cellSize * i + 8, 2, -3604601, -16777216);
				TextRenderer.drawTextPlain(TextRenderer.STYLE_LARGE, g, entry.level + "", 140, list.cellSize * i + 8, 2, -3604601, -16777216);
				TextRenderer.drawTextPlain(TextRenderer.STYLE_LARGE, g, Util.formatNumber(entry.score), 208, list.cellSize * i + 8, 2, -3604601, -16777216);
				TextRenderer.drawTextPlain(TextRenderer.STYLE_LARGE, g, entry.world, 268, list.cellSize * i + 8, 2, -3604601, -16777216);
			}
			drawContent(g);
			list.drawScrollIndicator(g, -14, -11);
		} else {
			drawScores(g);
		}
	}

	public ScoreboardScreen(ScreenManager guiManager) {
		// Fields are filled before topBar and release use them: Board receives statusText, and
		// release reads entries.length and topBar's bottom.
		entries = new RankEntry[0];
		items = new Vector();
		label = "";
		statusText = new String[]{
				""
		};
		scoreRows = new Vector();
		owner = guiManager;
		this.setSize(316, 213);
		this.enabled = false;
		topBar = new Board(new ActionData(1001, statusText), 3, this.getDefaultHeight(), width - 8 + 2, 23, 60, this);
		int yStart = topBar.getBottom() + 4;
		submitButton = this.addPanel(173, yStart, 80, 6, new ActionData(1002, Strings.submitButtonText), this, 0);
		this.release();
		// Also sends the first report for category 0.
		selectEntry(0);
	}

	@Override
	public final void handleInput(Event2 event, int mouseX, int mouseY) {
		int eventId = event.id;
		// Id 1003 is the region that getButtons registers for the list.
		if(eventId == 1003) { // rankings list
			int entryIndex = event.source.selectedIndex;
			if(entryIndex >= 0) {
				lastClickY = mouseY;
				if(mode <= 2) {
					Vector menuItems = new Vector();
					String link = entries[entryIndex].name;
					// No menu for an empty name or for the player's own name.
					if(link.length() != 0 && !link.equals(Avatar.getInstance().nameText)) {
						// Add friend is offered only for names not on the ignore list.
						if(!GameClient.getInstance2().isIgnored(link))
							menuItems.addElement(new PriorityItem(2003, Strings.ignoreOptionText));
						menuItems.addElement(new PriorityItem(2002, Strings.messageOptionText));
						menuItems.addElement(new PriorityItem(2004, Strings.whisperOptionText));
						if(menuItems.size() > 0) {
							String[] menuStrings = new String[menuItems.size()];
							short[] menuTypeIds = new short[menuItems.size()];
							for(int i = 0; i < menuItems.size(); i++) {
								PriorityItem item = (PriorityItem)menuItems.elementAt(i);
								menuStrings[i] = item.name;
								menuTypeIds[i] = (short)item.priority;
							}
							showMenu(menuItems, link, entryIndex, mouseX, mouseY);
						}
					}
				} else if(mouseX >= 70 && mouseX <= 150 || mouseX >= 180 && mouseX <= 260) {
					ItemSpec rs = (ItemSpec)this.scoreRows.get(entryIndex);
					String s2 = "";
					if(mouseX >= 70 && mouseX <= 150) {
						s2 = rs.title;
					} else if(mouseX >= 180 && mouseX <= 260) {
						s2 = rs.description;
					}
					s2 = s2.trim();
					Vector menuItems = new Vector();
					// If the name is empty and the map type is 19, the menu stays empty and
					// showMenu opens nothing.
					if(s2.length() > 0 && !s2.equals(Avatar.getInstance().nameText)) {
						if(!GameClient.getInstance2().isIgnored(s2)) {
							menuItems.addElement(new PriorityItem(2003, Strings.ignoreOptionText));
						}

						menuItems.addElement(new PriorityItem(2002, Strings.messageOptionText));
						menuItems.addElement(new PriorityItem(2004, Strings.whisperOptionText));
					}
					if(GameClient.getInstance2().getWorldInfo().mapType != 19) {
						menuItems.addElement(new PriorityItem(2005, Strings.challengeOptionText));
					}
					showMenu(menuItems, s2, entryIndex, mouseX, mouseY);
				} else if(GameClient.getInstance2().getWorldInfo().mapType != 19) {
					String s2 = "";
					Vector menuItems = new Vector();
					menuItems.addElement(new PriorityItem(2005, Strings.challengeOptionText));
					showMenu(menuItems, s2, entryIndex, mouseX, mouseY);
				}
			}
		} else if(eventId == 1001) { // top bar selection
			int entryIndex = event.source.selectedIndex;
			if(entryIndex >= 0) {
				selectEntry(entryIndex);
			}
		}
	}

	// child widgets and their button/regions
	@Override
	public final Vector getButtons() {
		// Adds the bar's region and the list's region, tagged 1003 so handleInput can tell list
		// clicks from bar clicks (1001).
		Vector clazzes = super.getButtons();
		clazzes.addElement(topBar.createRegion());
		clazzes.addElement(list.createRegion(1003, this));
		return clazzes;
	}

	/**
	 * The scores (reply to -22): the seconds left (int, counted from now), the mode (byte: up to
	 * 2 a ranking, 3-6 paired results) and a short row count; a ranking row (RankEntry) is the
	 * name, level (short), score (int) and world (string); a paired row (ItemSpec) is the two
	 * names, the winner (byte: 1 left, 2 right, else none) and the two scores (ints). The list
	 * shows the rows (entries hold each row's name, the left one of a pair).
	 */
	public final void readScores(Packet p) throws java.io.IOException {
		this.timeLimit = p.readInt();
		// The countdown starts from when the reply arrives, not from when the request was sent.
		this.startTime = Util.now();
		this.mode = p.readByte();
		RankEntry[] rows = new RankEntry[p.readShort()];
		// Cleared on every reply; in ranking mode it stays empty, and drawScores reads it only in
		// paired mode.
		this.scoreRows.clear();
		for(int i = 0; i < rows.length; i++) {
			rows[i] = new RankEntry();
			rows[i].id = i;
			if(this.mode <= 2) {
				rows[i].name = p.readString();
				rows[i].level = p.readShort();
				rows[i].score = p.readInt();
				rows[i].world = p.readString();
			} else {
				ItemSpec pair = new ItemSpec();
				pair.title = p.readString();
				pair.description = p.readString();
				pair.index = p.readByte();
				pair.quantity = p.readInt();
				pair.priority = p.readInt();
				this.scoreRows.addElement(pair);
				rows[i].name = pair.title;
			}
		}
		this.entries = rows;
		// Rebuilds the list so its cell count matches the new row count.
		this.release();
	}
}
