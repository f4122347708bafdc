/*
 * Reward wheel screen that sends packet -10 on opening, spins a sprite when its button is pressed
 * and lists up to eight reward items in two four-cell grids. readState stores the server's values
 * as pending. startWorkers turns the wheel while animating, slowing it once a stop slot is known.
 * Only when the wheel stands still does it copy pending values to saved ones, set the button label
 * and rebuild the rewards from the saved amount. Picking a grid cell opens that item's tooltip as
 * the modal dialog.
 */
package unnamed;

import java.util.Vector;

public final class WheelScreen extends BaseScreen {

	
	
	/**
	 * Latest state, amount and region index from readState, held until the wheel stops.
	 */
	public int pendingZ;
	public int pendingY;
	public int pendingX;
	/**
	 * Values on screen, refreshed from the pending ones on each tick while not animating.
	 */
	public int savedX;
	public Button dialogButton;
	public int savedZ;
	public int savedY;
	public boolean animating;
	/**
	 * selectedIndex is the Rotor slot the spin stops in, -1 until readState supplies one.
	 */
	public int selectedIndex, centerX, centerY;
	/**
	 * angle is the rotation in degrees, speed the degrees added per tick, target a random offset
	 * used in the stop test.
	 */
	public int angle = 0, speed = 50, tick = 0, target = 0;
	public int level;
	public int slotSize = 32;
	/**
	 * Five ranges of about 72 degrees covering the circle, indexed by the slot byte readState
	 * accepts (0 to 4).
	 */
	public Rotor[] slots = { new Rotor(this, 0, 72), new Rotor(this, 73, 144), new Rotor(this, 145, 216), new Rotor(this, 217, 288), new Rotor(this, 289, 360) };
	/**
	 * Entries 0 to 3 fill the left grid, 4 to 7 the right.
	 */
	public Item[] items = new Item[8];
	public SlotGrid[] lists = new SlotGrid[2];
	
	public WheelScreen(ScreenManager owner) {
		this.mode = 1;
		this.owner = owner;
		expanded = false;
		
		
		showAt(250, 230);
		
		
		centerX = 84;
		centerY = getDefaultHeight()+75;
		
		
		
		// Its event id 1001 is handled in handleInput as the spin request.
		dialogButton = addLabel(width/2-30, height-36, Strings.wheelTexts[1], this, 1001, -8);
		
		lists[0] = new SlotGrid((byte) 1, 14, getDefaultHeight()+22, slotSize, slotSize * 4, slotSize, 4, 1);
		lists[1] = new SlotGrid((byte) 1, width-8-7-slotSize, getDefaultHeight()+22, slotSize, slotSize * 4, slotSize, 4, 1);

		(new Packet((byte) -10)).sendIfReady();
	}
	
	
	@Override
	public final void render(ScreenRenderer g) {
		
		String title = Strings.wheelTexts[0];
		drawTextFrame(g, x, y, width, height, title, (byte) 2, false);
		
		if(mode >= 2) {
			
			int x = g.translateX, y = g.translateY;
			
			drawFrameSized(g, 6, 33, width-12, (height-27)-12, -11, 0x37, 0x38);
			
			setOrigin(g, x, y);
		}
		
		
		
		g.rotated = true;
		// The wheel sprite is drawn rotated by angle; the unrotated sprite after it lies on top.
		Draw.drawSprite(g, 306, angle, (width-8)/2+4, getDefaultHeight()+85, 3);
		g.rotated = false;

		Draw.drawSprite(g, 301, 0, (width-8)/2+4, getDefaultHeight()+88, 33);
		
		
		
		TextRenderer.drawTextWithStyle(TextRenderer.STYLE_LARGE, g, Strings.levelLabel + level, 15, height - 40, 0, -1);
		
		// Region and amount show only when savedZ is above 0.
		if(savedZ > 0) {
			TextRenderer.drawTextWithStyle(TextRenderer.STYLE_LARGE, g, Strings.regionLabel + Game.getInstance().regions[savedX].name, 15, height - 40 + 12, 0, -1);
			TextRenderer.drawTextWithStyle(TextRenderer.STYLE_LARGE, g, Strings.amountLabel + savedY, 15, height - 40 + 24, 0, -1);
		}
		
		drawClipped(g, lists[0]);
		for(int i = 0; i < lists[0].cellCount; i++) {
			TileItemRenderer.drawItemLabeled(g, 2, 1 + i * lists[0].cellSize, items[i], i == lists[0].selectedIndex, Strings.countPrefix);
		}
		drawContent(g);
		
		
		drawClipped(g, lists[1]);
		for(int i = 0; i < lists[1].cellCount; i++) {
			TileItemRenderer.drawItemLabeled(g, 2, 1 + i * lists[1].cellSize, items[i + 4], i == lists[1].selectedIndex, Strings.countPrefix);
		}
		drawContent(g);
		
		setOrigin(g, x + 4, y + getDefaultHeight());
		
	}

	
	
	
	@Override
	public final void handleInput(Event2 event, int x, int y) {
		
		switch(event.id) {
		
		
		case 1001:
			// Only savedZ 0 or 1 starts the animation at full speed from angle 0, with no stop
			// slot and a new target; -11 is sent in every state.
			if(savedZ < 2) {
				animating = true;
				speed = 50;
				angle = 0;
				selectedIndex = -1;
				target = Util.randomRange(5, 50);
				lists[0].selectedIndex = lists[1].selectedIndex = -1;

			}
			new Packet((byte) -11).sendIfReady();
			break;

		
		
		case 5001:
			// Picking in one grid clears the other's selection; the right grid's tooltip uses its
			// index plus 4.
			lists[1].selectedIndex = -1;
			if(event.source.selectedIndex >= 0) {
				
				modalDialog = TileItemRenderer.getTileItemTooltip(event, this, items[lists[0].selectedIndex]);
			}
			break;
			
		case 5002:
			lists[0].selectedIndex = -1;
			if(event.source.selectedIndex >= 0) {
				modalDialog = TileItemRenderer.getTileItemTooltip(event, this, items[lists[1].selectedIndex + 4]);
			}
			break;
			
			
		}
		
	}
	

	
	@Override
	public final Vector getButtons() {
		Vector list = super.getButtons();
		list.addElement(lists[0].createRegion(5001, this));
		list.addElement(lists[1].createRegion(5002, this));
		return list;
	}

	
	@Override
	public final void startWorkers() {
		
		if(animating) {
			dialogButton.setDisabled(true);
			tick++;
			
			angle += speed;
			if(angle >= 360)
				angle = 0;
			
			// Every fourth tick the wheel slows down until it stops inside the chosen slot.
			if(tick % 4 == 0 && selectedIndex >= 0) {
				
	
				// Speed drops 5 per slowing step, reaching 5 from 50 after nine steps, and then
				// holds there.
				speed -= 5;
				if(speed < 5) {
					speed = 5;
					
					
					Rotor r = slots[selectedIndex];
					// Stops once angle minus target is at least the slot's start and angle at most
					// its end; e.g. slot 1 (73 to 144) with target 20 stops for angles 93 to 144.
					if(angle - target >= r.start && angle <= r.end)
						animating = false;
					
				}
			}
			
		} else {
			
			// Applying pending values only while idle keeps mid-spin results hidden until the
			// wheel stops.
			savedX = pendingX;
			savedY = pendingY;
			savedZ = pendingZ;
			
			dialogButton.setDisabled(false);
			if(savedZ == 1) {
				dialogButton.label = Strings.activeButtonText;
			} else if(savedZ == 0) {
				dialogButton.label = Strings.idleButtonText;
				// In the idle state with level 0 the button stays disabled.
				if(level == 0)
					dialogButton.setDisabled(true);
			} else if(savedZ == 2) {
				dialogButton.label = Strings.finishedButtonText;
			}
			
			// Rewards grow with the amount: savedY 3 gives item 164 with count 3, three more items
			// and item 217, five in all, up to eight.
			Vector rewards = new Vector();
			if(savedY > 0)
				rewards.add(new Item(164, true, savedY));
			if(savedY > 1) {
				rewards.add(new Item(364, true));
				rewards.add(new Item(265, true));
				rewards.add(new Item(4, true));
			}
			if(savedY > 2)
				rewards.add(new Item(217, false));
			if(savedY > 3)
				rewards.add(new Item(218, false));
			if(savedY > 4)
				rewards.add(new Item(219, false));
			if(savedY > 5)
				rewards.add(new Item(7, false));
			
			// Slots past the reward count are cleared so those grid cells draw empty.
			for(int i = 0; i < items.length; i++) {
				if(i >= rewards.size())
					items[i] = null;
				else
					items[i] = (Item) rewards.elementAt(i);
			}
			
		}
		
	}


	/**
	 * Takes the server's wheel state, the reply to -10 (opened) and to -11 (spun): level (byte),
	 * region index into Game.regions (byte), reward amount (byte), state (byte: 0 idle, 1 active,
	 * 2 finished), then the slot the running spin stops on (byte, -1 for none). The pending values
	 * are shown once the wheel stands still (startWorkers).
	 */
	public final void readState(Packet packet) {
		try {
			level = packet.reader.readByte();
			pendingX = packet.reader.readByte();
			pendingY = packet.reader.readByte();
			pendingZ = packet.reader.readByte();
			int slot = packet.reader.readByte();
			// A slot outside 0 to 4, or one arriving while nothing animates, is ignored, so
			// selectedIndex stays -1 and the wheel never slows.
			if (animating && slot >= 0 && slot < slots.length) {
				selectedIndex = slot;
			}
		} catch (Exception e) {
			// A failed read is logged; fields read before it keep their new values.
			Util.logException(e);
		}
	}

	@Override
	public final void onEventFrom(int id, Object data, Listener parent) {}

}
