/*
 * Builds a popup menu from an ActionData's option strings, each split on commas into a label and
 * optional sub-options. render draws a scrollable list, or a single button when there is one
 * label, and getButtons registers the list region under the data's id. When handleInput gets a
 * pick of an entry with sub-options, it swaps those in as the labels and lays out again; otherwise
 * it reports the mapped id to the host through onEventFrom. A single-button pick removes the popup
 * at once, while a list pick leaves removal to startWorkers through closeCountdown.
 */
package unnamed;

import java.util.Vector;

public final class ChoicePopup extends Popup {
	
	
	/**
	 * Set when any option contains Strings.Marker; render then draws the frame with
	 * TileItemRenderer.drawFrame instead of the edged frame.
	 */
	public boolean hasSeparators;
	public boolean fixedWidth;
	/**
	 * Rebuilt by each layout call with the current label count; its selectedIndex is the chosen
	 * row.
	 */
	public ScrollBar scrollBar;
	public String[] labels;
	/**
	 * Parallel to the first-level labels: entry i holds option i's sub-options, or stays null when
	 * the option has nothing after its label.
	 */
	public String[][] subLabels;
	/**
	 * Ticks left before startWorkers removes the popup; 0 means no close is pending.
	 */
	public int closeCountdown;
	/**
	 * selectedGroup is -1 until a first-level entry with sub-options is opened, and ids maps a
	 * chosen index to the reported event id.
	 */
	public ActionData itemData;
	
	
	public ChoicePopup(int x, int y, ComponentHost host, ActionData data) {
		this.host = host;
		this.itemData = data;
		
		setPosition(x, y);

		labels = new String[data.options.length];

		subLabels = new String[data.options.length][];
		// Each option is a comma-separated label followed by its sub-options.
		for(int i = 0; i < data.options.length ; i++) {
			if(data.options[i].contains(Strings.Marker)) {
				hasSeparators = true;
			}
			
			
			String[] parts = Util.split(data.options[i], ",");
			labels[i] = parts[0];
			if(parts.length > 1) {
				subLabels[i] = new String[parts.length-1];
				for(int j = 1; j < parts.length; j++) {
					subLabels[i][j-1] = parts[j];
				}
			}
			
		}
		layoutItems();
	}
	
	
	@Override
	public final void render(ScreenRenderer g) {
		
		int x = g.translateX, y = g.translateY;
		
		// One label is drawn as a single button sized to its text rather than as a list.
		boolean Items = labels.length != 1;
		if(Items) {
			
			if(hasSeparators) {
				TileItemRenderer.drawFrame(g, 0, 0, width, height, -617335756, ColorCodes.panelColor());
			} else {
				drawFrameWithEdges(g, 0, 0, width, height, -11, 84, 5, 1, 1);
			}
			
			drawClipped(g, scrollBar);
			
			for(int i = 0 ; i < scrollBar.cellCount; i++) {
				
				// The selected row gets a tinted highlight; the pending row is drawn one pixel
				// right and down.
				if(scrollBar.selectedIndex == i) {
					
					g.setTintColor(ScreenRenderer.getColorByCode(-26));
					g.drawSprite(0, i*scrollBar.cellSize - 1, scrollBar.width, scrollBar.cellSize);
					if(fixedWidth) {
						TextRenderer.drawTextPlain(TextRenderer.STYLE_LARGE, g, labels[i], 5, i*scrollBar.cellSize+7, 0, -1, -16777216);
					} else {
						TextRenderer.drawTextPlain(TextRenderer.STYLE_LARGE, g, labels[i], 5, i*scrollBar.cellSize+7, 0, -1, -16777216);
					}

				} else if(scrollBar.pendingIndex == i) {
					TextRenderer.drawTextPlain(TextRenderer.STYLE_LARGE, g, labels[i], 6, i*scrollBar.cellSize+8, 0, -1, -16777216);
				} else {
					TextRenderer.drawTextPlain(TextRenderer.STYLE_LARGE, g, labels[i], 5, i*scrollBar.cellSize+7, 0, -1, -16777216);
				}

			}
			
			drawContent(g);
			setOrigin(g, x, y);
			
			scrollBar.drawScrollIndicator(g, -11, -10);
		
		} else {
			
			// Button width is the label's measured width plus 20 pixels, and the label is centred
			// at half that width.
			int ewidth = TextRenderer.measureLines(TextRenderer.STYLE_LARGE, labels[0]) + 20;
			if(scrollBar.selectedIndex == 0) {
				
				g.setAlpha(30);
				Draw.drawButton(g, 0, 0, ewidth, 24);
				g.resetAlpha();
			} else {
				Draw.drawButton(g, 0, 0, ewidth, 24);
			} 
			
			TextRenderer.drawTextPlain(TextRenderer.STYLE_LARGE, g, labels[0], ewidth/2, 11, 2, -1, -16777216);
		}
		
	}

	
	
	@Override
	public final Vector getButtons() {
		Vector list = new Vector();
		list.addElement(scrollBar.createRegion(itemData.id, host));
		return list;
	}

	
	
	/**
	 * Uses a caller-given height; width starts at 70 and widens to the widest label plus 20, while
	 * the list stays 60 wide and at most 7 rows of 18 pixels.
	 */
	public final void layoutWithHeight(int requestedHeight) {
		
		int items = labels.length;
		if(items > 7)
			items = 7;
		
		setSize(70, requestedHeight);
		

		for(int i = 0 ; i < labels.length; i++) {
			
			int textWidth = TextRenderer.measureLines(TextRenderer.STYLE_LARGE, labels[i]) + 20;
			if(textWidth > width)
				width = (short) textWidth;
		}
		scrollBar = new ScrollBar((byte) 1, 5, 5, 60, items * 18, 18, labels.length);
		fixedWidth = true;
	}
	
	
	
	/**
	 * At least 110 wide and up to 7 visible rows of 18 pixels plus 10 of margin; e.g. 10 labels
	 * give height 10 + 7*18 = 136 with a 126-pixel list over 10 cells. Must run again whenever
	 * labels changes.
	 */
	public final void layoutItems() {
		
		int items = labels.length;
		if(items > 7)
			items = 7;
		
		setSize(110, 10+ items * 18);
		

		for(int i = 0 ; i < labels.length; i++) {
			int textWidth = TextRenderer.measureLines(TextRenderer.STYLE_LARGE, labels[i]) + 20;
			if(textWidth > width)
				width = (short) textWidth;

		}
		scrollBar = new ScrollBar((byte) 1, 5, 5, width - 10, (items * 18), 18, labels.length);
	}
	


	@Override
	public final void handleInput(Event2 event, int i, int i2) {
		
		ScrollBar scrollBar = event.source;
		// A negative index means nothing is selected, so the event is ignored.
		if(scrollBar.selectedIndex < 0)
			return;
		
		// A first-level pick with sub-options becomes the open group; clearing the selection and
		// laying out again shows the second level without closing.
		if(itemData.selectedGroup == -1 && subLabels[scrollBar.selectedIndex] != null && subLabels[scrollBar.selectedIndex].length > 0) {
			itemData.selectedGroup = scrollBar.selectedIndex;
			labels = subLabels[itemData.selectedGroup];
			scrollBar.selectedIndex = -1;
			layoutItems();

			return;
		}
		
		
		
		// With one label the id comes from the open group if any, else from the pick; the popup is
		// then removed immediately.
		if(this.labels.length == 1) {
			if(itemData.ids != null)
				event.id = itemData.ids[itemData.selectedGroup == -1 ? scrollBar.selectedIndex : itemData.selectedGroup];
			host.onEventFrom(event.id, itemData, host);
			host.removeChild(this);
			return;
		}
		
		// At the second level the id is the open group's, and selectedGroup is overwritten with
		// the picked sub-option index before itemData goes to onEventFrom.
		if(itemData.selectedGroup == -1) {
			event.id = itemData.ids[scrollBar.selectedIndex];
		} else {
			event.id = itemData.ids[itemData.selectedGroup];
			itemData.selectedGroup = scrollBar.selectedIndex;
		}
		host.onEventFrom(event.id, itemData, host);
		closeCountdown = 4;
		
	}
	
	
	@Override
	public final void startWorkers() {
		this.scrollBar.update();
		Game.getInstance();

		
		// During the unfinished tutorial, in mode2 10 at positionIndex 1, the tutorial cursor is
		// shown at a fixed offset inside the popup.
		if(!Game.isTutorialDone() && GameClient.getInstance2().mode2 == 10 && GameClient.getInstance2().positionIndex == 1) {
			Game.getInstance().cursor.moveTo(this.x + 40, this.y + 11);
			Game.getInstance().cursor.visible = true;
		}
		
		// A countdown of 4 steps 4→3→2→1 over three ticks and removes the popup on the fourth.
		if(this.closeCountdown > 0) {
			if(this.closeCountdown == 1) {
				this.host.removeChild(this);
				return;
			}
			this.closeCountdown--;
			
		}
		
	}

}
