/*
 * Shows a full-height side menu, 220 wide, whose rows come from the ActionData labels, and runs
 * the action whose id sits at the same index in its ids array. A row choice (event 1100) pushes
 * another screen, a dialog or a confirmation label and then exits the menu. The confirmations come
 * back to handleInput as events 2001 to 2003. Closing (1102 or 1103) only sets closing and slides
 * the panel out; startWorkers calls onExit on a later tick once no dialog is open. render draws a
 * header above the list: team, name, gold and level progress when mode18 is 1, otherwise the
 * picture and subtitle.
 */
package unnamed;

import java.util.Vector;

/**
 * Side menu that lists the common in-game actions.
 */
public final class ActionMenu extends BaseScreen
{
	public int      mode18;
	public ScrollBar   list;
	public Bitmap  picture;
	public String   subtitle;
	public boolean  closing;
	public ActionData recipe;

	public ActionMenu(final ScreenManager host, final ActionData recipe, final int mode18)
	{
		this.owner = host;
		this.recipe = recipe;
		this.mode18 = mode18;
		this.setPosition(0, 0);
		this.setSize(220, Game.getInstance().height);
		this.nudge(this.width, (byte) 1);
		// The close label raises event 1102, which handleInput treats as a plain slide-out close.
		this.addLabel(this.width - 28, 8, "", this, 1102, 6).setPosition(this.width - 28, 8);
		// At most 10 rows share the space below the 50-pixel header, so the recipe needs at least
		// one label because min is the divisor on the next line; for example, height 320 with 4
		// labels gives rows of (320-50)/4 = 67.
		final int min = Math.min(recipe.labels.length, 10);
		final int n = (this.height - 50) / min;
		// The list starts 50 down, below the header that render draws, and is min rows of n each.
		this.list = new ScrollBar((byte) 1, 2, 50, this.width - 4, min * n, n, min);
		this.phase = 2;
		this.subtitle = Util.formatName(Game.getInstance().userName);
		// The picture is loaded only in mode 0, the mode whose header draws it; it is scaled by
		// scale/4, so a 40-pixel image at scale 2 becomes 20. A failed load or resize is ignored,
		// which leaves picture null or unscaled.
		if (mode18 == 0)
		{
			try
			{
				this.picture = FileStore.decodeImage(ImageTools.openResource("/4.png").readBytes());
				this.picture = ImageTools.resizeImage(this.picture, this.picture.width * Game.getInstance().scale / 4, this.picture.height * Game.getInstance().scale / 4);
			}
			catch (Exception ex)
			{
			}
		}
	}

	/**
	 * Frees the header picture before the base class closes the panel.
	 */
	public final void dismissOpenPanel()
	{
		if (this.picture != null)
		{
			this.picture.dispose();
		}
		super.dismissOpenPanel();
	}

	public final void handleInput(final Event2 event, final int n, final int n2)
	{
		// While a dialog is open the menu ignores every event, including its own close buttons.
		if (this.dialog != null)
		{
			return;
		}
		boolean onExit = false;
		switch (event.id)
		{
			// Closes the same way as 1102, but also sends packet -95, opens the map screen and
			// plays sound 1.
			case 1103:
			{
				// closing is what lets startWorkers call onExit on a later tick; here the panel is
				// only moved off the left edge.
				this.closing = true;
				this.setPosition(-this.width, 0);
				this.nudge(-this.width / 2, (byte) 0);
				new Packet((byte) -95).sendIfReady();
				GameClient.getInstance2().push(new MapScreen(GameClient.getInstance2(), Avatar.getInstance(), GameClient.getInstance2().widgets));
				SoundManager.getInstance().playSound(1);
				break;
			}
			case 1102:
			{
				this.closing = true;
				this.setPosition(-this.width, 0);
				this.nudge(-this.width / 2, (byte) 0);
				break;
			}
			case 1100:
			{
				// Ids not listed below leave onExit false, so the menu stays open.
				switch (this.recipe.ids[this.list.selectedIndex])
				{
					case 7:
					{
						GameClient.getInstance2();
						GameClient.syncSelection(72);
						onExit = true;
						break;
					}
					case 2:
					{
						onExit = true;
						break;
					}
					case 13:
					{
						this.owner.pushDialog(Strings.optionThirteen).children.clear();
						GameClient2.restartRequested = true;
						GameClient2.getInstance().counter = 50;
						onExit = true;
						break;
					}
					case 1:
					{
						// Ids 1, 6 and 5 open confirmation labels whose answer returns to this
						// listener as 2001, 2002 or 2003.
						this.owner.pushLabel(Strings.optionOne, 2001, this);
						onExit = true;
						break;
					}
					case 6:
					{
						this.owner.pushLabel(Strings.optionSix, 2002, this);
						onExit = true;
						break;
					}
					case 5:
					{
						this.owner.pushLabel(Strings.optionFive, 2003, this);
						onExit = true;
						break;
					}
					case 0:
					{
						this.owner.push(new HelpScreen(this.owner));
						onExit = true;
						break;
					}
					case 10:
					{
						GameClient.getInstance2();
						GameClient.syncSelection(54);
						onExit = true;
						break;
					}
					case 4:
					{
						idleActionTwo();
						onExit = true;
						break;
					}
					case 3:
					{
						releaseAnimator();
						onExit = true;
						break;
					}
					case 12:
					{
						final AutoPlayScreen instance = AutoPlayScreen.getInstance();
						instance.loadSettings();
						instance.syncControls();
						instance.pageIndex = 0;
						instance.initState = 0;
						instance.showAt(instance.width, instance.height);
						this.owner.push(instance);
						GameClient.getInstance2().history.clear();
						onExit = true;
						break;
					}
					case 9:
					{
						this.owner.push(new StatsScreen(GameClient.getInstance2()));
						onExit = true;
						break;
					}
					case 11:
					{
						this.owner.push(new ShopScreen(this.owner));
						onExit = true;
						break;
					}
					case 14:
					{
						this.owner.push(new SkillScreen(this.owner));
						onExit = true;
						break;
					}
				}
				// Every listed id closes the menu straight away, without the slide-out used by
				// 1102.
				if (onExit)
				{
					this.onExit();
				}
				break;
			}
			case 2001:
			{
				FileStore.clearCache();
				break;
			}
			case 2002:
			{
				GameClient2.getInstance();
				GameClient2.shutdown();
				break;
			}
			case 2003:
			{
				Game.nextAction = 0;
				final Mob defaultMob = GameClient.createDefaultMob();
				defaultMob.setDuration(1000);
				Game.getInstance().setScreen(defaultMob);
				break;
			}
		}
	}

	public final Vector getButtons()
	{
		final Vector<Event2> vector = new Vector<Event2>();
		vector.add(this.list.createRegion(1100, this));
		// Raises 1103 from a 58×48 area at the top left of the header, over the picture or team
		// emblem.
		vector.add(new Event2(1103, 0xF, 5, 58, 48, null, this));
		// Raises event 1101 over the panel itself; handleInput has no case for it.
		vector.add(new Event2(1101, 0, 0, this.width, this.height, null, this));
		// Covers the whole game screen with 1102, so a tap outside the panel closes the menu.
		vector.add(new Event2(1102, 0, 0, Game.getInstance().width, Game.getInstance().height, null, this));
		return vector;
	}

	public final void startWorkers()
	{
		// Exits only after the slide-out has begun and any dialog is gone, so a dialog shown by
		// the menu is not removed with it.
		if (this.closing && this.dialog == null)
		{
			this.onExit();
		}
		this.list.update();
	}

	public final void render(final ScreenRenderer graphics)
	{
		Draw.drawScaledFrame(graphics, 643, 0, 0, 3, (this.width - 3) * Game.getInstance().scale, (this.height - 3) * Game.getInstance().scale, 30, 30, this.width - 3, 170, 20);
		final int height = this.height;
		final int width = this.width;
		final int translateX = graphics.translateX;
		final int translateY = graphics.translateY;
		// Draws the top and right edge strips with the translation at zero, then puts the saved
		// translation back through setOrigin.
		graphics.translate(0, 0);
		ImageTools.drawScaledRect(graphics, 646, 0, 0, 0, width - 20, 20);
		ImageTools.drawScaledRect(graphics, 645, -360, width - 20, 20, 20, height - 20);
		Draw.drawIcon(graphics, 644, -360, width, 0, 24);
		this.setOrigin(graphics, translateX, translateY);
		graphics.resetColor();
		if (this.mode18 == 1)
		{
			Game.getInstance().teams[Avatar.getInstance().teamId].draw(graphics, 33, 23);
			TextRenderer.drawTextWithOffset(TextRenderer.STYLE_SMALL, graphics, Strings.nameLabel + Avatar.getInstance().userId, 63, 10, 0, -2560, -10275328);
			TextRenderer.drawTextWithOffset(TextRenderer.STYLE_SMALL, graphics, Strings.goldLabel + Avatar.getInstance().nameText, 63, 25, 0, -2560, -10275328);
			int n = 0;
			int n2;
			long n3;
			// Subtract each level threshold to find the level and the experience left within it
			for (n2 = 0, n3 = Avatar.getInstance().experience; n2 < Game.getInstance().levelThresholds.length && n3 >= Game.getInstance().levelThresholds[n2]; n3 -= Game.getInstance().levelThresholds[n2++])
			{
			}
			// 50 of the next threshold of 400 gives 12%. If experience passes every threshold, n2
			// equals the array length and the index throws; a zero threshold also throws. Either
			// way the error is logged and the percentage stays 0.
			try
			{
				Game.getInstance();
				final int n4 = (int) (n3 * 100L / Game.getInstance().levelThresholds[n2]);
				n = n4;
			}
			catch (Exception ex)
			{
				Util.logException(ex);
			}
			TextRenderer.drawTextWithOffset(TextRenderer.STYLE_SMALL, graphics, Strings.levelLabel + n2 + " + " + n + "%", 63, 40, 0, -2560, -10275328);
		}
		else
		{
			graphics.drawImage(this.picture, 15, 10);
			TextRenderer.drawTextWithOffset(TextRenderer.STYLE_SMALL, graphics, Strings.recipeTitle, 52, 17, 0, -2560, -10275328);
			TextRenderer.drawTextWithOffset(TextRenderer.STYLE_SMALL, graphics, Strings.subtitlePrefix + this.subtitle, 52, 32, 0, -2560, -10275328);
		}
		this.drawClipped(graphics, this.list);
		final int translateY2 = graphics.translateY;
		for (int i = 0; i < this.recipe.labels.length; ++i)
		{
			// The row being pressed is drawn one pixel down and right.
			if (i == this.list.pendingIndex)
			{
				TextRenderer.drawTextWithOffset(TextRenderer.STYLE_PLAIN, graphics, this.recipe.labels[i], this.width / 2 + 1, this.list.cellSize * i + this.list.cellSize / 2 + 1, 2, -1, -10275328);
			}
			else
			{
				TextRenderer.drawTextWithOffset(TextRenderer.STYLE_PLAIN, graphics, this.recipe.labels[i], this.width / 2, this.list.cellSize * i + this.list.cellSize / 2, 2, -1, -10275328);
			}
			ImageTools.drawScaledRect(graphics, 5, 0, 13, this.list.cellSize * i + 1, this.list.width - 30, 20);
			if (i == 1 && this.mode18 == 1 && GameClient.getInstance2().fullscreenMode)
			{
				Draw.drawIcon(graphics, 713, 0, this.width / 2 + 50, this.list.cellSize * i + this.list.cellSize / 2 - 2, 20);
			}
			// A cursor hint appears on the row with id 12 when GameClient is in mode2 0 at
			// positionIndex 1. It also appears on the row with id 10 in mode2 14 at positionIndex
			// 0. Neither shows while the panel is animating.
			if (((this.recipe.ids[i] == 12 && GameClient.getInstance2().mode2 == 0 && GameClient.getInstance2().positionIndex == 1 && !this.isAnimating()) ? (byte) 1 : 0) != 0 || ((this.recipe.ids[i] == 10 && GameClient.getInstance2().mode2 == 14 && GameClient.getInstance2().positionIndex == 0 && !this.isAnimating()) ? (byte) 1 : 0) != 0)
			{
				// translateY2 was read after drawClipped and is added to the cursor's y; the x
				// gets no such offset.
				Game.getInstance().cursor.show(this.width / 2 + 20, translateY2 + this.list.cellSize * i + this.list.cellSize / 2 + 1);
				Game.getInstance().cursor.visible = true;
			}
		}
		this.drawContent(graphics);
	}

	public static void releaseAnimator()
	{
	}

	public static void idleActionTwo()
	{
	}

	public final void onEventFrom(final int n, final Object o, final Listener callback)
	{
	}
}
