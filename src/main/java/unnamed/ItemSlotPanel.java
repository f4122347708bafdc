/*
 * Builds and runs a popup that describes one item for whichever screen opened it. init picks the
 * action buttons from the host screen's type and tab, then fills lines with requirement, price,
 * description and effect rows. render draws those rows through the scroll window tooltipPanel,
 * along with the item name, the upgrade stars and the buttons. handleInput turns a button's
 * command number into a server packet, a confirmation prompt whose answer returns as a 2000-range
 * event, or a move of the item between the avatar's slot arrays and the host's working slots.
 * startWorkers refreshes bounds, advances the star shimmer, consumes the static pendingText and
 * places the tutorial pointer.
 */
package unnamed;

import java.util.Vector;

/**
 * Holds one item and, optionally, a listing. The lines, buttons and buttonViews fields are filled
 * by init. Setting expanded turns the panel into a compact form that keeps only the close button
 * usable.
 */
public final class ItemSlotPanel extends Popup {
    /**
     * TextLine rows shown in the scroll window. init and addEffectLines only append to this list,
     * so rebuild clears it before calling init again; otherwise every row would appear twice.
     */
    public Vector lines = new Vector();
    /**
     * Set by init; rebuild passes it back into init unchanged.
     */
    public int flags;
    public Item item;
    /**
     * Non-null when the panel shows a listing rather than an owned item. init then adds a buy
     * button and a price row taken from its count, and the buy confirmation sends its timestamp.
     */
    public Target2 target;
    /**
     * Set by expand. Afterwards startWorkers hides every button but the first, getButtons exposes
     * only the first button's region, and drawHighlights only lights that one.
     */
    public boolean expanded;
    /**
     * Static, so it is shared by every panel. The next panel whose startWorkers runs turns it into
     * effect rows in its own list and then clears it.
     */
    public static String pendingText;
    /**
     * Index of the star position that keeps the base icon during the shimmer. The value -1 picks
     * no position until startWorkers first advances it.
     */
    public int animFrame = -1;
    /**
     * When set, its touch state drives the button highlight, and clearHandlers removes it from the
     * host together with this panel.
     */
    public ContextMenu secondaryPanel;
    /**
     * The shortcut button created by addFirstOptions. It is kept so init can drop it when the
     * collected button list grows past six.
     */
    public Button shortcutButton;

    /**
     * Index 0 is always the close button (command 100). The remaining buttons form a row along the
     * bottom edge.
     */
    public Button[] buttons;
    /**
     * Hit boxes built from buttons by Popup.createBounds, in the same order and length.
     * startWorkers refreshes them, and getButtons and drawHighlights read them by button index.
     */
    public ScrollBar[] buttonViews;

    /**
     * Scroll window over lines. It is recreated at the end of addEffectLines and in expand, so its
     * row count follows the current number of lines.
     */
    public ScrollBar tooltipPanel;

    /**
     * Builds the popup for an owned item; init always receives 1044 as flags here.
     */
    public ItemSlotPanel(int p, int q, int flags, ComponentHost caller, Item source) {
        init(p, q, 1044, caller, source);
    }

    /**
     * target is stored before init runs, because init reads it to add the buy button and the
     * listing price row. The item shown is the listing's own item.
     */
    public ItemSlotPanel(int p, int q, int flags, ComponentHost caller, Target2 target) {
        this.target = target;
        init(p, q, 1044, caller, target.item);
    }

    /**
     * Builds the buttons and rows for source as seen from caller. A null source returns at once
     * and builds nothing. Every building step runs inside one try: on any exception the error is
     * logged and init returns early, so the closing server notification only goes out after a full
     * build. Calling init twice without clearing lines appends a second set of rows; rebuild
     * clears them first.
     */
    public final void init(int p, int q, int flags, ComponentHost caller, Item source) {
        if (source == null) return;
        try {
            this.flags = flags;
            this.host = caller;
            item = source;

            // Default size is 250 by 142. Button positions below are computed from this size, and
            // the panel may shrink to 220 by 120 after the buttons are placed.
            setPosition(p, q);
            setSize(250, 142);
            // Collects buttons in layout order. The first one added is the close button for the
            // top-right corner.
            Vector v = new Vector();
            // The number after the host is the command that handleInput switches on; 100 only
            // closes the panel.
            v.add(new Button(0, 3, 0, 0, "", caller, 100, 52));
            if (caller instanceof TeamPanel) {
                TeamPanel panel = (TeamPanel) caller;
                // Team panels get the owned-item options (use, open, bind, discard, split,
                // shortcut) only on their last tab.
                if (panel.getSelectedTab() == panel.maxIndex()) {
                    addFirstOptions(v, caller, panel);
                }
            }
            if (caller instanceof InventoryScreen) {
                // Inventory screens add select (108), which refreshes the inventory and then sends
                // the slot index.
                v.add(new Button(width - 51, height - 26, 105, 0, Strings.selectLabel, caller, 108, 15));
            }
            if (caller instanceof ItemGridPanel) {
                ItemGridPanel igp = (ItemGridPanel) caller;
                Button buyOption;
                // Tab 0 offers buying (101), which opens a shop item panel. On other tabs, only
                // subtab 0 offers take-off (103), which asks for confirmation first.
                if (igp.getSelectedTab() == 0) {
                    buyOption = new Button(width - 51, height - 26, 0, 0, Strings.buyLabel, caller, 101, 15);
                    v.add(buyOption);
                } else if (igp.getSubTab() == 0) {
                    buyOption = new Button(width - 51, height - 26, 0, 0, Strings.takeOffLabel, caller, 103, 15);
                    v.add(buyOption);
                }
            } else if (caller instanceof ItemCollectionScreen) {
                Button buyOption = new Button(width - 51, height - 26, 0, 0, Strings.buyLabel, caller, 101, 15);
                v.add(buyOption);
            } else if (caller instanceof MapScreen) {
                MapScreen mapScr = (MapScreen) caller;
                // Map actions appear only in view mode 0, and only when the shown character is the
                // local player.
                if (mapScr.getViewMode() == 0 && mapScr.character.isLocalPlayer()) {
                    // Equipment in categories 0 and 5 gets select (105), then at most one info
                    // button. The tests run in order (donor, shop, evolve stone, evolve stars,
                    // awaken stars) and the first match wins.
                    if ((mapScr.getCategory() == 0 || mapScr.getCategory() == 5) && source.isEquipment()) {
                        Button eqBtn = new Button(width - 51, height - 26, 100, 0, Strings.selectLabel, caller, 105, 15);
                        v.add(eqBtn);
                        if (source.isDonorItem()) {
                            Button helpBtn = new Button(width - 51, height - 26, 105, 0, Strings.donorLabel,
                                    caller, 174, 15);
                            v.add(helpBtn);
                        } else if (source.isShopItem()) {
                            Button goldBuyBtn = new Button(width - 51, height - 26, 105, 0, Strings.infoLabel,
                                    caller, 172, 15);
                            v.add(goldBuyBtn);
                        } else if (source.isEvolveStone()) {
                            Button storeBtn = new Button(width - 51, height - 26, 105, 0, Strings.detailsLabel, caller, 173, 15);
                            v.add(storeBtn);
                        } else if (source.getEvolveStars() > 0) {
                            Button storeBtn = new Button(width - 51, height - 26, 105, 0, Strings.detailsLabel, caller, 173, 15);
                            v.add(storeBtn);
                        } else if (source.getAwakenStars() > 0) {
                            Button storeBtn = new Button(width - 51, height - 26, 105, 0, Strings.detailsLabel, caller, 173, 15);
                            v.add(storeBtn);
                        }

                        // Items with an upgrade target also get an upgrade info button.
                        // handleInput re-checks getUpgradeTarget before showing the text.
                        if (source.getUpgradeTarget() != -1) {
                            Button evoBtn = new Button(width - 51, height - 26, 105, 0, Strings.upgradeInfoLabel, caller, 175, 15);
                            v.add(evoBtn);
                        }
                    } else if (mapScr.getCategory() == 0 && mapScr.character.computeLevel() > 17) {
                        Button equipBtn = new Button(width - 51, height - 26, 100, 0, Strings.upgradeLabel,
                                caller, 167, 15);
                        v.add(equipBtn);

                        Button help2button = new Button(width - 51, height - 26, 100, 0, Strings.resetLabel,
                                caller, 168, 15);
                        v.add(help2button);
                    } else if (mapScr.getCategory() == 1) {
                        // Category 1 offers select (128), which sends the template type.
                        Button evoBtn = new Button(width - 51, height - 26, 100, 0, Strings.selectLabel, caller, 128, 15);
                        v.add(evoBtn);
                    }
                }
            } else if (caller instanceof UpgradeScreen) {
                UpgradeScreen us = (UpgradeScreen) caller;
                // On the working screens below, tab 0 is the page holding the chosen items and
                // offers removal. The inventory tab offers adding, but only on subtab 0 and only
                // when the item passes the screen's own test.
                if (us.getSelectedTab() == 0) {
                    Button refineBtn = new Button(width - 51, height - 26, 100, 0, Strings.removeLabel, caller,
                            107, 15);
                    v.add(refineBtn);
                } else if (us.getSubTab() == 0) {
                    Button equipBtn = new Button(width - 51, height - 26, 100, 0, Strings.selectLabel, caller,
                            106, 15);
                    v.add(equipBtn);
                }
            } else if (caller instanceof ItemCombineWindow) {
                ItemCombineWindow icw = (ItemCombineWindow) caller;
                // Nothing is offered while claimState is non-zero.
                if (icw.claimState == 0) {
                    if (icw.getState() == 0) {
                        if (icw.pendingMode == 1) {
                            Button resetBtn = new Button(width - 51, height - 26, 100, 0, Strings.removeLabel, caller,
                                    126, 15);
                            v.add(resetBtn);
                        }
                    } else if (icw.getSubTab() == 0 && !source.bound) {
                        // Adding needs subtab 0 and an unbound item; removal on the state-0 page
                        // needs pendingMode 1.
                        Button insertBtn = new Button(width - 51, height - 26, 100, 0, Strings.addLabel, caller,
                                125, 15);
                        v.add(insertBtn);
                    }
                }
            } else if (caller instanceof SellScreen) {
                SellScreen ss = (SellScreen) caller;
                if (ss.getSelectedTab() == 0) {
                    Button resetBtn = new Button(width - 51, height - 26, 100, 0, Strings.removeLabel, caller,
                            111, 15);
                    v.add(resetBtn);
                } else if (ss.getSubTab() == 0 && source.isSellable()) {
                    Button insertBtn = new Button(width - 51, height - 26, 100, 0, Strings.addLabel, caller,
                            110, 15);
                    v.add(insertBtn);
                }
            } else if (caller instanceof EnhanceScreen) {
                EnhanceScreen es = (EnhanceScreen) caller;
                if (es.getSelectedTab() == 0) {
                    // Removal is offered only in stages 1, 3 and 4.
                    if (es.stage == 1 || es.stage == 3 || es.stage == 4) {
                        Button removeBtn = new Button(width - 51, height - 26, 100, 0, Strings.removeLabel,
                                caller, 113, 15);
                        v.add(removeBtn);
                    }
                } else if (es.getSubTab() == 0 && source.canEnhance()) {
                    Button setBtn = new Button(width - 51, height - 26, 100, 0, Strings.addLabel, caller,
                            112, 15);
                    v.add(setBtn);
                }
            } else if (caller instanceof StorageScreen2) {
                StorageScreen2 ss = (StorageScreen2) caller;
                if (ss.getSelectedTab() == 0) {
                    if (ss.selectionMode == 1) {
                        Button resetBtn = new Button(width - 51, height - 26, 100, 0, Strings.removeLabel, caller,
                                115, 15);
                        v.add(resetBtn);
                    }
                } else if (ss.getSubTab() == 0 && source.canStore()) {
                    Button setBtn = new Button(width - 51, height - 26, 100, 0, Strings.addLabel, caller,
                            114, 15);
                    v.add(setBtn);
                }
            } else if (caller instanceof CraftScreen) {
                CraftScreen cs = (CraftScreen) caller;
                if (cs.getSelectedTab() == 0) {
                    if (cs.selectedSlot == 1) {
                        Button resetBtn = new Button(width - 51, height - 26, 100, 0, Strings.removeLabel, caller,
                                171, 15);
                        v.add(resetBtn);
                    }
                } else if (cs.getSubTab() == 0 && source.canCraft()) {
                    Button setBtn = new Button(width - 51, height - 26, 100, 0, Strings.addLabel, caller,
                            170, 15);
                    v.add(setBtn);
                }
            } else if (caller instanceof ItemCombineScreen) {
                ItemCombineScreen ics = (ItemCombineScreen) caller;
                if (ics.getSelectedTab() == 0) {
                    if (ics.activeSlot == 1) {
                        Button resetBtn = new Button(width - 51, height - 26, 100, 0, Strings.removeLabel, caller,
                                148, 15);
                        v.add(resetBtn);
                    }
                } else if (ics.getSubTab() == 0 && source.canCombine()) {
                    Button setBtn = new Button(width - 51, height - 26, 100, 0, Strings.addLabel, caller,
                            147, 15);
                    v.add(setBtn);
                }
            } else if (caller instanceof MenuScreen2) {
                MenuScreen2 ms = (MenuScreen2) caller;
                if (ms.getSelectedTab() == 0) {
                    Button resetBtn = new Button(width - 51, height - 26, 100, 0, Strings.removeLabel, caller,
                            117, 15);
                    v.add(resetBtn);
                } else if (ms.getSubTab() == 0 && source.canUseInMenu()) {
                    Button setBtn = new Button(width - 51, height - 26, 100, 0, Strings.addLabel, caller,
                            116, 15);
                    v.add(setBtn);
                }
            } else if (caller instanceof CraftingPanel) {
                CraftingPanel craftPan = (CraftingPanel) caller;
                if (craftPan.getSelectedTab() == 0) {
                    Button resetBtn = new Button(width - 51, height - 26, 100, 0, Strings.removeLabel, caller,
                            166, 15);
                    v.add(resetBtn);
                } else if (craftPan.getSubTab() == 0 && source.canUseInCrafting()) {
                    Button setBtn = new Button(width - 51, height - 26, 100, 0, Strings.addLabel, caller,
                            165, 15);
                    v.add(setBtn);
                }
            } else if (caller instanceof PuzzleScreen) {
                // The fusion cells (PuzzleScreen had no branch: nothing could fill them): remove
                // on the page when a cell was picked (mode11 0), add from the inventory tab.
                PuzzleScreen puzzle = (PuzzleScreen) caller;
                if (puzzle.getSelectedTab() == 0) {
                    if (puzzle.mode11 == 0) {
                        v.add(new Button(width - 51, height - 26, 100, 0, Strings.removeLabel, caller, 177, 15));
                    }
                } else if (puzzle.getSubTab() == 0 && source.isCombinable()) {
                    v.add(new Button(width - 51, height - 26, 100, 0, Strings.addLabel, caller, 176, 15));
                }
            } else if (caller instanceof CraftMenu) {
                CraftMenu craftMenu = (CraftMenu) caller;
                if (craftMenu.getSelectedTab() == 0) {
                    if (craftMenu.phase2 == 1 || craftMenu.phase2 == 2) {
                        Button resetBtn = new Button(width - 51, height - 26, 100, 0, Strings.removeLabel,
                                caller, 119, 15);
                        v.add(resetBtn);
                    }
                } else if (craftMenu.getSubTab() == 0 && source.canUseInCraftMenu()) {
                    Button setBtn = new Button(width - 51, height - 26, 100, 0, Strings.addLabel, caller,
                            118, 15);
                    v.add(setBtn);
                }
            } else if (caller instanceof CraftingWindow) {
                CraftingWindow craftWin = (CraftingWindow) caller;
                if (craftWin.getSelectedTab() == 0) {
                    if (craftWin.mode4 == 1 || craftWin.mode4 == 3) {
                        Button resetBtn = new Button(width - 51, height - 26, 100, 0, Strings.removeLabel, caller,
                                146, 15);
                        v.add(resetBtn);
                    }
                } else if (craftWin.getSubTab() == 0 && source.isCombinable()) {
                    Button setBtn = new Button(width - 51, height - 26, 100, 0, Strings.addLabel, caller,
                            145, 15);
                    v.add(setBtn);
                }
            } else if (caller instanceof WeaponScreen) {
                WeaponScreen ws = (WeaponScreen) caller;
                if (ws.getSelectedTab() == 0) {
                    if (ws.state == 1 || ws.state == 2) {
                        Button resetBtn = new Button(width - 51, height - 26, 100, 0, Strings.removeLabel,
                                caller, 144, 15);
                        v.add(resetBtn);
                    }
                } else if (ws.getSubTab() == 0 && source.canUpgradeWeapon()) {
                    Button setBtn = new Button(width - 51, height - 26, 100, 0, Strings.addLabel, caller,
                            143, 15);
                    v.add(setBtn);
                }
            } else if (caller instanceof ToolScreen) {
                ToolScreen ts = (ToolScreen) caller;
                if (ts.getSelectedTab() == 0) {
                    if (ts.state == 1 || ts.state == 2) {
                        Button resetBtn = new Button(width - 51, height - 26, 100, 0, Strings.removeLabel,
                                caller, 158, 15);
                        v.add(resetBtn);
                    }
                } else if (ts.getSubTab() == 0 && source.canUpgradeTool()) {
                    Button setBtn = new Button(width - 51, height - 26, 100, 0, Strings.addLabel,
                            caller, 157, 15);
                    v.add(setBtn);
                }
            } else if (caller instanceof RingScreen) {
                RingScreen rs = (RingScreen) caller;
                if (rs.getSelectedTab() == 0) {
                    if (rs.state == 1 || rs.state == 2) {
                        Button resetBtn = new Button(width - 51, height - 26, 100, 0, Strings.removeLabel,
                                caller, 160, 15);
                        v.add(resetBtn);
                    }
                } else if (rs.getSubTab() == 0 && source.canUpgradeRing()) {
                    Button setBtn = new Button(width - 51, height - 26, 100, 0, Strings.addLabel,
                            caller, 159, 15);
                    v.add(setBtn);
                }
            } else if (caller instanceof ArmorScreen) {
                ArmorScreen as = (ArmorScreen) caller;
                if (as.getSelectedTab() == 0) {
                    if (as.state == 1 || as.state == 2) {
                        Button resetBtn = new Button(width - 51, height - 26, 100, 0, Strings.removeLabel,
                                caller, 162, 15);
                        v.add(resetBtn);
                    }
                } else if (as.getSubTab() == 0 && source.canUpgradeArmor()) {
                    Button setBtn = new Button(width - 51, height - 26, 100, 0, Strings.addLabel,
                            caller, 161, 15);
                    v.add(setBtn);
                }
            } else if (caller instanceof ShopScreen) {
                ShopScreen ss = (ShopScreen) caller;
                if (ss.getSelectedTab() == 0) {
                    if (ss.actionMode == 1 || ss.actionMode == 2) {
                        // Action modes 1 and 2 offer buy (122), plus cancel (132) when the tab
                        // state is 1. Mode 3 offers removal of the chosen card (121).
                        Button addBtn = new Button(width - 51, height - 26, 100, 0, Strings.buyLabel,
                                caller, 122, 15);
                        v.add(addBtn);
                        if (ss.getTabState() == 1) {
                            Button removeBtn = new Button(width - 51, height - 26, 100, 0, Strings.cancelLabel,
                                    caller, 132, 15);
                            v.add(removeBtn);
                        }
                    } else if (ss.actionMode == 3) {
                        Button resetBtn = new Button(width - 51, height - 26, 100, 0, Strings.removeLabel,
                                caller, 121, 15);
                        v.add(resetBtn);
                    }
                } else if (ss.getSubTab() == 0
                        && !source.bound
                        && source.expireTime == -1L) {
                    // Only unbound items with no expiry (expireTime of -1) can be placed in the
                    // shop.
                    Button setBtn = new Button(width - 51, height - 26, 100, 0, Strings.addLabel, caller,
                            120, 15);
                    v.add(setBtn);
                }
            } else if (caller instanceof InboxScreen) {
                InboxScreen is = (InboxScreen) caller;
                // Here removal sits on tab 1 and adding on the last tab, the reverse of the other
                // working screens.
                if (is.getSelectedTab() == 1) {
                    Button resetBtn = new Button(width - 51, height - 26, 100, 0, Strings.removeLabel, caller,
                            124, 15);
                    v.add(resetBtn);
                } else if (is.getSelectedTab() == is.maxIndex()
                        && is.getSubTab() == 0 && !source.bound) {
                    Button setBtn = new Button(width - 51, height - 26, 100, 0, Strings.addLabel, caller,
                            123, 15);
                    v.add(setBtn);
                }
            } else if (caller instanceof ItemBagScreen) {
                ItemBagScreen ibs = (ItemBagScreen) caller;
                if (ibs.getSelectedTab() == 0) {
                    Button resetBtn = new Button(width - 51, height - 26, 100, 0, Strings.removeLabel, caller,
                            130, 15);
                    v.add(resetBtn);
                } else if (ibs.getSubTab() == 0) {
                    Button setBtn = new Button(width - 51, height - 26, 100, 0, Strings.addLabel, caller,
                            129, 15);
                    v.add(setBtn);
                }
            } else if (caller instanceof ForgeScreen) {
                ForgeScreen fs = (ForgeScreen) caller;
                if (fs.getSelectedTab() == 0) {
                    Button resetBtn = new Button(width - 51, height - 26, 100, 0, Strings.removeLabel, caller,
                            156, 15);
                    v.add(resetBtn);
                } else if (fs.getSubTab() == 0) {
                    Button setBtn = new Button(width - 51, height - 26, 100, 0, Strings.addLabel, caller,
                            155, 15);
                    v.add(setBtn);
                }
            } else if (caller instanceof ProductionPanel) {
                ProductionPanel pp = (ProductionPanel) caller;
                // Stays null when no branch matches, so no button is added.
                Button setBtn = null;
                if (pp.getSelectedTab() == 0) {
                    setBtn = new Button(width - 51, height - 26, 100, 0, Strings.removeLabel,
                            caller, 136, 15);
                } else if ((pp.type == 78 && pp.getSubTab() == 0
                        && source.getRefineLevel() > 0)
                        || ((pp.type == 61 || pp.type == 69) && pp.getSubTab() == 0 && source.canEventForge())
                        || ((pp.type == 60 || pp.type == 68) && pp.getSubTab() == 0 && source.canDivineForge())
                        || ((pp.type == 62 || pp.type == 71) && pp.getSubTab() == 0 && source.canUltimateForge())
                        || ((pp.type == 63 || pp.type == 70) && pp.getSubTab() == 0 && source.canIronForge())) {
                    // The item test depends on the panel type. Type 78 needs a refine level above
                    // zero, and the pairs 61/69, 60/68, 62/71 and 63/70 each use one forge check.
                    // Example: type 69 on subtab 0 with canEventForge true adds the button.
                    setBtn = new Button(width - 51, height - 26, 100, 0, Strings.addLabel,
                            caller, 135, 15);
                }
                if (setBtn != null) {
                    v.add(setBtn);
                }
            } else if (caller instanceof StorageScreen3) {
                StorageScreen3 ss = (StorageScreen3) caller;
                if (ss.getSelectedTab() == 0) {
                    Button resetBtn = new Button(width - 51, height - 26, 100, 0, Strings.removeLabel, caller,
                            142, 15);
                    v.add(resetBtn);
                } else if (ss.getSubTab() == 0 && source.id == 310) {
                    Button setBtn = new Button(width - 51, height - 26, 100, 0, Strings.addLabel, caller,
                            141, 15);
                    v.add(setBtn);
                }
            } else if (caller instanceof StorageWindow) {
                StorageWindow sw = (StorageWindow) caller;
                if (sw.getSelectedTab() == 0) {
                    Button resetBtn = new Button(width - 51, height - 26, 100, 0, Strings.removeLabel, caller,
                            164, 15);
                    v.add(resetBtn);
                } else if (sw.getSubTab() == 0 && source.canStoreInWindow()) {
                    Button setBtn = new Button(width - 51, height - 26, 100, 0, Strings.addLabel, caller,
                            163, 15);
                    v.add(setBtn);
                }
            } else if (caller instanceof SoulScreen) {
                SoulScreen soa = (SoulScreen) caller;
                if (soa.getSelectedTab() == 0) {
                    if (soa.state == 1) {
                        Button resetBtn = new Button(width - 51, height - 26, 100, 0, Strings.removeLabel,
                                caller, 139, 15);
                        v.add(resetBtn);
                    }
                } else if (soa.getSubTab() == 0 && source.canUseSoul()) {
                    Button setBtn = new Button(width - 51, height - 26, 100, 0, Strings.addLabel,
                            caller, 138, 15);
                    v.add(setBtn);
                }
            } else if (caller instanceof HomeScreen) {
                HomeScreen hs = (HomeScreen) caller;
                if (hs.getSelectedTab() == 0) {
                    // In state 0, both remove (151) and preview (152) are offered.
                    if (hs.state == 0) {
                        Button setBtn = new Button(width - 51, height - 26, 100, 0,
                                Strings.removeLabel, caller, 151, 15);
                        v.add(setBtn);

                        Button sellBtn = new Button(width - 51, height - 26, 100, 0,
                                Strings.previewLabel, caller, 152, 15);
                        v.add(sellBtn);
                    }
                } else if (hs.getSubTab() == 0 && source.isSeed()) {
                    Button resetBtn = new Button(width - 51, height - 26, 100, 0, Strings.addLabel, caller,
                            150, 15);
                    v.add(resetBtn);
                }
            } else if (caller instanceof StorageScreen) {
                StorageScreen ss = (StorageScreen) caller;
                if (ss.getSelectedTab() == 0) {
                    if (ss.selectedMode == 1) {
                        Button resetBtn = new Button(width - 51, height - 26, 100, 0, Strings.removeLabel,
                                caller, 154, 15);
                        v.add(resetBtn);
                    }
                } else if (ss.getSubTab() == 0 && source.canStoreInStorage()) {
                    Button setBtn = new Button(width - 51, height - 26, 100, 0, Strings.addLabel,
                            caller, 153, 15);
                    v.add(setBtn);
                }
            } else if (caller instanceof EquipmentScreen) {
                EquipmentScreen eqs = (EquipmentScreen) caller;

                // Equipment screens offer feed (140) only in mode 5, whatever the tab.
                if (eqs.mode == 5) {
                    Button resetBtn = new Button(width - 51, height - 26, 100, 0, Strings.feedLabel, caller,
                            140, 15);
                    v.add(resetBtn);
                }
            }

            // Any listing gets a buy button (134) whatever the host, added after the host-specific
            // buttons.
            if (target != null) {
                Button extractBtn = new Button(width - 51, height - 26, 100, 0,
                        Strings.buyLabel, caller, 134, 15);
                v.add(extractBtn);
            }

            // too many buttons: drop the shortcut button
            if (v.size() > 6 && this.shortcutButton != null) {
                // Removes one entry, so seven collected buttons become six. When no shortcut
                // button was made, nothing is dropped.
                v.remove(this.shortcutButton);
            }

            // Copies the vector into the array. Buttons from index 1 get a fixed 42 by 22 size and
            // are laid out right to left, 47 pixels apart. With width 250 and height 142, button 1
            // lands at x 200 and button 2 at x 153, both at y 116.
            buttons = new Button[v.size()];
            int i = 0;
            while (i < v.size()) {
                buttons[i] = (Button) v.elementAt(i);
                if (i > 0) {
                    buttons[i].setSize(42, 22);
                    buttons[i].setPosition(width - 3 - (i * 47), height - 26);
                }
                i++;
            }
            // Shop item panels use the smaller 220 by 120 size. So do items that got only the
            // close button and are neither equipment nor id 435.
            if (caller instanceof ShopItemPanel
                    || (buttons.length <= 1 && !source.isEquipment()
                    && source.id != 435)) {
                setSize(220, 120);
            }
            // Placed after the possible shrink, so the close button sits 17 pixels inside the
            // final right edge.
            buttons[0].setPosition(width - 17, 3);
            // buttonViews is built after all positions are final, so the hit boxes match where the
            // buttons are drawn.
            buttonViews = Popup.createBounds(buttons);
            // Reused as scratch text: first the currency name for the cost row, later the refine
            // row.
            String def = "";
            // The empty first row uses the same test render uses to draw the upgrade stars near
            // the top, so text does not start there.
            if (source.isEquipment() || source.upgrade > 0) {
                lines.addElement(new TextLine("", -1, -16777216));
            }
            // A negative expireTime gives no expiry row; -1 is also the value the shop test treats
            // as no expiry.
            if (source.expireTime >= 0L) {
                // Item grid panels show the expiry text on tab 0 and the remaining text on other
                // tabs. The listed browsing screens always show the expiry text.
                if (caller instanceof ItemGridPanel) {
                    TeamPanel panel = (TeamPanel) caller;
                    if (panel.getSelectedTab() == 0) {
                        lines.addElement(new TextLine(Strings.expiryPrefix + source.getExpiryText(),
                                -2560, -16777216));
                    } else {
                        lines.addElement(new TextLine(Strings.expiryPrefix + source.getRemainingText(),
                                -2560, -16777216));
                    }
                } else if (caller instanceof ShopItemPanel
                        || caller instanceof ItemCollectionScreen
                        || caller instanceof UpgradeScreen2
                        || caller instanceof HistoryScreen
                        || caller instanceof PageListScreen) {
                    lines.addElement(new TextLine(Strings.expiryPrefix + source.getExpiryText(),
                            -2560, -16777216));
                } else if (caller instanceof EquipmentScreen) {
                    // Equipment screens show the remaining text only when expireTime exceeds this
                    // fixed threshold; smaller values get no row.
                    if (source.expireTime > 2592000000L) {
                        lines.addElement(new TextLine(Strings.expiryPrefix + source.getRemainingText(),
                                -2560, -16777216));
                    }
                } else {
                    // Every other host shows the remaining text.
                    lines.addElement(new TextLine(Strings.expiryPrefix + source.getRemainingText(),
                            -2560, -16777216));
                }
            }
            // classId 0 means any class. Otherwise a row naming the required class appears only
            // when it differs from the avatar's class, in the color also used for unmet level and
            // rank rows.
            if (source.getTemplate().classId > 0
                    && source.getTemplate().classId != Avatar.getInstance().classId) {
                lines.addElement(new TextLine(Strings.classPrefix
                        + Game.getInstance().classes[source.getTemplate().classId].name, -65536, -16777216));
            }
            // The level row is shown whenever a level is set. It uses the unmet color when the
            // avatar's computed level is lower, and the normal color otherwise.
            if (source.getTemplate().level > 0) {
                if (Avatar.getInstance().computeLevel() < source.getTemplate().level) {
                    lines.addElement(new TextLine(Strings.levelPrefix + (int) source.getTemplate().level,
                            -65536, -16777216));
                } else {
                    lines.addElement(new TextLine(Strings.levelPrefix + (int) source.getTemplate().level,
                            -1, -16777216));
                }
            }
            // A cost row is added only for shop item panels and item grid panels; other hosts skip
            // it even when there is a price.
            if (source.price > 0) {
                if (caller instanceof ShopItemPanel) {
                    ShopItemPanel sip = (ShopItemPanel) caller;
                    // Categories 32 to 35 have their own currencies. Otherwise template types 0 to
                    // 9 index currencyNames, and any other type leaves the name empty, so the row
                    // reads prefix, colon, price.
                    if (sip.category == 32) {
                        def = Strings.fragmentCurrency;
                    } else if (sip.category == 34) {
                        def = Strings.passCurrency;
                    } else if (sip.category == 33) {
                        def = Strings.maskCurrency;
                    } else if (sip.category == 35) {
                        def = Strings.chestCurrency;
                    } else {
                        switch (source.getTemplate().type) {
                            case 0:
                                def = Strings.currencyNames[0];
                                break;
                            case 1:
                                def = Strings.currencyNames[1];
                                break;
                            case 2:
                                def = Strings.currencyNames[2];
                                break;
                            case 3:
                                def = Strings.currencyNames[3];
                                break;
                            case 4:
                                def = Strings.currencyNames[4];
                                break;
                            case 5:
                                def = Strings.currencyNames[5];
                                break;
                            case 6:
                                def = Strings.currencyNames[6];
                                break;
                            case 7:
                                def = Strings.currencyNames[7];
                                break;
                            case 8:
                                def = Strings.currencyNames[8];
                                break;
                            case 9:
                                def = Strings.currencyNames[9];
                                break;
                        }
                    }
                    // Example: price 1500 gives costPrefix, then the currency name, ": ", and
                    // Util.formatNumber(1500).
                    lines.addElement(new TextLine(Strings.costPrefix + def
                            + ": " + Util.formatNumber(source.price),
                            -16711681, -16777216));
                } else if (caller instanceof ItemGridPanel) {
                    ItemGridPanel itemGrid = (ItemGridPanel) caller;
                    // Same choice as for the shop item panel, keyed on the grid's type instead of
                    // the shop category.
                    if (itemGrid.type == 32) {
                        def = Strings.fragmentCurrency;
                    } else if (itemGrid.type == 34) {
                        def = Strings.passCurrency;
                    } else if (itemGrid.type == 33) {
                        def = Strings.maskCurrency;
                    } else if (itemGrid.type == 35) {
                        def = Strings.chestCurrency;
                    } else {
                        switch (source.getTemplate().type) {
                            case 0:
                                def = Strings.currencyNames[0];
                                break;
                            case 1:
                                def = Strings.currencyNames[1];
                                break;
                            case 2:
                                def = Strings.currencyNames[2];
                                break;
                            case 3:
                                def = Strings.currencyNames[3];
                                break;
                            case 4:
                                def = Strings.currencyNames[4];
                                break;
                            case 5:
                                def = Strings.currencyNames[5];
                                break;
                            case 6:
                                def = Strings.currencyNames[6];
                                break;
                            case 7:
                                def = Strings.currencyNames[7];
                                break;
                            case 8:
                                def = Strings.currencyNames[8];
                                break;
                            case 9:
                                def = Strings.currencyNames[9];
                                break;
                        }
                    }
                    lines.addElement(new TextLine(Strings.costPrefix + def
                            + ": " + Util.formatNumber(source.price),
                            -16711681, -16777216));
                }
            }
            // The rank row follows the level row's pattern: unmet color when the avatar's rank is
            // below the requirement, normal color otherwise.
            if (source.getTemplate().rankRequired > 0) {
                if (Avatar.getInstance().rank < source.getTemplate().rankRequired) {
                    lines.addElement(new TextLine(Strings.rankPrefix
                            + source.getTemplate().rankRequired, -65536, -16777216));
                } else {
                    lines.addElement(new TextLine(Strings.rankPrefix
                            + source.getTemplate().rankRequired, -1, -16777216));
                }
            }
            // Gender 2 means either gender, as addFirstOptions also treats it. Values 0 and 1
            // produce a row only when they differ from the avatar's gender.
            if (source.getTemplate().gender < 2
                    && source.getTemplate().gender != Avatar.getInstance().gender) {
                lines.addElement(new TextLine(Strings.genderPrefix
                        + Strings.genderNames[source.getTemplate().gender], -65536, -16777216));
            }
            // A grade row appears only when the grade maps to a non-empty name; the item's grade
            // suffix is appended.
            String elements = Util.getGradeName(source.grade);
            if (elements.length() > 0) {
                lines.addElement(new TextLine(Strings.gradePrefix + elements + source.getGradeSuffix(),
                        -1, -16777216));
            }

            // After a successful build, exactly one of the bound and tradable rows is present.
            if (source.bound) {
                lines.addElement(new TextLine(Strings.boundText, -1, -16777216));
            } else {
                lines.addElement(new TextLine(Strings.tradableText, -1, -16777216));
            }

            // The refine row needs a refine level above zero, a template level of 40 or more, and
            // an item that cannot be crafted.
            if (source.getRefineLevel() > 0 && (source.getTemplate().level >= 40) && !source.canCraft()) {
                def = Util.format(Strings.refineTemplate, Util.formatNumber(source.getRefineLevel()));
                lines.addElement(new TextLine(def, -4675551, -16777216));
            }

            if (source.getTemplate().special) {
                lines.addElement(new TextLine(Strings.specialText, -1, -16777216));
            }

            // The price row is chosen in order: a listing shows its count, items with a gem cost
            // show their gem total, and everything else shows the sell price.
            if (target != null) {
                lines.addElement(new TextLine(Strings.pricePrefix
                        + Util.formatNumber(target.count) + Strings.currencySuffix,
                        -2560, -16777216));
            } else if (source.getGemCost() > 0) {
                lines.addElement(new TextLine(Strings.pricePrefix
                        + Util.formatPrice(source.getGemTotal()) + Strings.currencySuffix,
                        -1, -16777216));
            } else {
                lines.addElement(new TextLine(Strings.sellPricePrefix
                        + Util.formatPrice(source.getSellPrice()),
                        -1, -16777216));
            }

            // description
            if (source.getTemplate().description.length() > 0
                    && source.getTemplate().type != 10) {
                // Type 10 never gets a description. Type 34 shows fragmentOf plus the item name
                // instead of the template text. Text wraps at 40 pixels less than the current
                // width, which may already be the reduced one.
                String[] descLines;
                if (source.getTemplate().type == 34) {
                    descLines = TextRenderer.wrapToArray(TextRenderer.STYLE_LARGE, Strings.fragmentOf
                            + " " + source.getName(), this.width - 40);
                } else {
                    descLines = TextRenderer.wrapToArray(TextRenderer.STYLE_LARGE,
                            source.getTemplate().description, this.width - 40);
                }
                for (int j = 0; j < descLines.length; j++) {
                    lines.addElement(new TextLine(descLines[j], -1, -16777216));
                }
            } else if (source.isShopItem()) {
                // Shop items with no description get a hint row instead.
                lines.addElement(new TextLine(Strings.shopItemHint, -1, -16777216));
            }
            // A non-blank signature gets an emphasized row; render draws such rows twice, in a
            // scaled font, with a one-pixel offset.
            if (source.signature.trim().length() > 0) {
                TextLine textLine = new TextLine((source.signature.trim() + " "
                        + Strings.signatureSuffix),
                        -1, -16777216);
                textLine.emphasized = true;
                lines.add(textLine);
            }
            // Effect rows come last. addEffectLines also creates tooltipPanel, so the scroll
            // window exists only once this call has run.
            addEffectLines(source.getEffects());
        } catch (Exception e) {
            Util.logError(e);
            return;
        }
        // After a successful build, these six item ids also notify the server with packet -3 and
        // the item id; send errors are ignored.
        if (source.id == 295 || source.id == 296 || source.id == 297
                || source.id == 814 || source.id == 818 || source.id == 822) {
            try {
                Packet wp = Packet.startSmallK((byte) -3);
                wp.writeInt(source.id);
                wp.sendIfReady();
            } catch (Exception ex) {
            }
        }
    }

    /**
     * Maps an upgrade level to a text color in tiers: 19 and up, 18, 17, 16, 14–15, 12–13, 10–11,
     * 8–9, 6–7 and 4–5; anything below 4 returns -1. Example: 13 fails the 14 test and returns the
     * 12-tier color. drawCount uses it for the item name.
     */
    public static int levelColor(int level) {
        if (level >= 19) {
            return -16716201;
        }
        if (level >= 18) {
            return -1183738;
        }
        if (level >= 17) {
            return -720828;
        }
        if (level >= 16) {
            return -16520265;
        }
        if (level >= 14) {
            return -16712658;
        }
        if (level >= 12) {
            return -6167292;
        }
        if (level >= 10) {
            return -6347266;
        }
        if (level >= 8) {
            return -391263;
        }
        if (level >= 6) {
            return -1602278;
        }
        if (level >= 4) {
            return -15050927;
        }
        return -1;
    }

    /**
     * Appends rows for each effect, then the refine hint and reserved rows, and finally rebuilds
     * tooltipPanel for the new row count. A null array skips only the effect loop. Colors and
     * headers depend on the definition's category and id, and on item, which stays the panel's own
     * item even when the effects come from pendingText.
     */
    public final void addEffectLines(ItemEffect[] effects) {
        if (effects != null) {
            // Each flag makes its header appear only once: the first for bonus effects, the second
            // for element effects.
            boolean isCraftColumn1 = false;
            boolean isThisItemForSale = false;

            // Number of element rows to highlight. Only a map screen on tab 0 computes it, from
            // the item, the category and the shown character.
            int consumableEffectCount = 0;
            if (host instanceof MapScreen) {
                MapScreen ms = (MapScreen) host;
                if (ms.getSelectedTab() == 0) {
                    consumableEffectCount = item.countActiveEffects(ms.getCategory(), ms.character);
                }
            }

            // Numbers category 14 rows from 1, in order of appearance.
            int listNumber = 1;
            // Game screens get no effect rows: the loop condition stops before the first effect.
            for (int a = 0; a < effects.length && !(host instanceof GameScreen); a++) {
                // An empty definition text triggers a request to the server, and the loop then
                // stops, so later effects in this call produce no rows.
                if (effects[a].getDefinition().text.length() == 0) {
                    // effect texts are missing: ask the server for them
                    try {
                        // The first byte tells the server where to find the item, followed by the
                        // key for that place. Byte 6 goes with a timestamp, for a listing or the
                        // shop's selected item. Byte 8 goes with the id of the open info dialog's
                        // entry. Byte 7 goes with the uid, for gem-cost items.
                        Packet wp = new Packet((byte) -62);
                        if (target != null) {
                            wp.writeByte(6);
                            wp.writeLong(target.timestamp);
                        } else if (host instanceof ShopScreen
                                && item.equals(((ShopScreen) host).getSelectedItem().item)) {
                            wp.writeByte(6);
                            wp.writeLong(((ShopScreen) host).getSelectedItem().timestamp);
                        } else if (host instanceof InboxScreen
                                && host.modalDialog instanceof InfoDialog
                                && item.equals(((InfoDialog) host.modalDialog).info.item)) {
                            wp.writeByte(8);
                            wp.writeInt(((InfoDialog) host.modalDialog).info.id);
                        } else if (item.getGemCost() > 0) {
                            wp.writeByte(7);
                            wp.writeInt(item.uid);
                        } else {
                            // Otherwise the avatar's arrays are searched in this order: equipped
                            // (4), secondary (5), inventory (2), chest (3). The first array
                            // holding an equal item wins, and the chest is skipped when null.
                            byte priceType = 0;
                            for (int p = 0; p < Avatar.getInstance().equipSlots.length; p++) {
                                if (Avatar.getInstance().equipSlots[p] != null
                                        && Avatar.getInstance().equipSlots[p].equals(item)) {
                                    priceType = 4;
                                    break;
                                }
                            }
                            if (priceType == 0) {
                                for (int p = 0; p < Avatar.getInstance().secondarySlots.length; p++) {
                                    if (Avatar.getInstance().secondarySlots[p] != null
                                            && Avatar.getInstance().secondarySlots[p].equals(item)) {
                                        priceType = 5;
                                        break;
                                    }
                                }
                            }
                            if (priceType == 0) {
                                for (int p = 0; p < Avatar.getInstance().inventory.length; p++) {
                                    if (Avatar.getInstance().inventory[p] != null
                                            && Avatar.getInstance().inventory[p].equals(item)) {
                                        priceType = 2;
                                        break;
                                    }
                                }
                            }
                            if (priceType == 0
                                    && Avatar.getInstance().chestItems != null) {
                                for (int p = 0; p < Avatar.getInstance().chestItems.length; p++) {
                                    if (Avatar.getInstance().chestItems[p] != null
                                            && Avatar.getInstance().chestItems[p].equals(item)) {
                                        priceType = 3;
                                        break;
                                    }
                                }
                            }
                            // An item found nowhere gets 9, which sends the item id instead of the
                            // slot index.
                            if (priceType == 0) {
                                priceType = 9;
                            }

                            wp.writeByte(priceType);
                            if (priceType == 9) {
                                wp.writeInt(item.id);
                            } else {
                                wp.writeInt(item.index);
                            }
                        }
                        wp.sendIfReady();
                    } catch (Exception ex) {
                    }
                    break;
                }
                String recipeDesc;

                // Bonus effects are categories 3 to 7, 10 and 11. Also included are parameterless
                // effects with a category above 0 on type 11 items, and with category 0 on type 13
                // items.
                boolean isGemEnchantEquip = (effects[a].getDefinition().category >= 3
                        && effects[a].getDefinition().category <= 7)
                        || (effects[a].getDefinition().category == 10)
                        || (effects[a].getDefinition().category == 11)
                        || (item.getTemplate().type == 11 && effects[a].getDefinition().category > 0
                        && effects[a].getDefinition().getParams().length == 0)
                        || (item.getTemplate().type == 13 && effects[a].getDefinition().category == 0
                        && effects[a].getDefinition().getParams().length == 0);

                if (isGemEnchantEquip) {
                    // The header depends on the item type: 11 gives the set bonus header, 13 the
                    // pet bonus header, and any other type the upgrade bonus header. It is drawn
                    // with its own second color.
                    if (!isCraftColumn1) {
                        if (item.getTemplate().type == 11) {
                            recipeDesc = Strings.setBonusHeader;
                        } else if (item.getTemplate().type == 13) {
                            recipeDesc = Strings.petBonusHeader;
                        } else {
                            recipeDesc = Strings.upgradeBonusHeader;
                        }
                        lines.addElement(new TextLine(recipeDesc, -1, -11184811));
                        isCraftColumn1 = true;
                    }
                    // Each bonus category needs a minimum upgrade to count as active: category 3
                    // needs 4, 4 needs 8, 5 needs 12, 6 needs 14, 7 needs 16, 10 needs 17 and 11
                    // needs 18. Type 13 items always count. Example: upgrade 9 with category 5
                    // stays inactive.
                    boolean hasGemEnhance = false;
                    if (effects[a].getDefinition().category == 3) {
                        if (item.upgrade >= 4 || item.getTemplate().type == 13) {
                            hasGemEnhance = true;
                        }
                    } else if (effects[a].getDefinition().category == 4) {
                        if (item.upgrade >= 8 || item.getTemplate().type == 13) {
                            hasGemEnhance = true;
                        }
                    } else if (effects[a].getDefinition().category == 5) {
                        if (item.upgrade >= 12 || item.getTemplate().type == 13) {
                            hasGemEnhance = true;
                        }
                    } else if (effects[a].getDefinition().category == 6) {
                        if (item.upgrade >= 14 || item.getTemplate().type == 13) {
                            hasGemEnhance = true;
                        }
                    } else if (effects[a].getDefinition().category == 7) {
                        if (item.upgrade >= 16 || item.getTemplate().type == 13) {
                            hasGemEnhance = true;
                        }
                    } else if (effects[a].getDefinition().category == 10) {
                        if (item.upgrade >= 17 || item.getTemplate().type == 13) {
                            hasGemEnhance = true;
                        }
                    } else if (effects[a].getDefinition().category == 11) {
                        if (item.upgrade >= 18 || item.getTemplate().type == 13) {
                            hasGemEnhance = true;
                        }
                    }
                    // Parameterless set and pet effects are treated as active at any upgrade.
                    if (!hasGemEnhance
                            && ((item.getTemplate().type == 11
                            && effects[a].getDefinition().category > 0
                            && effects[a].getDefinition().getParams().length == 0)
                            || (item.getTemplate().type == 13
                            && effects[a].getDefinition().category == 0
                            && effects[a].getDefinition().getParams().length == 0))) {
                        hasGemEnhance = true;
                    }
                    // Active bonuses use the highlight color; inactive ones use the dimmed color
                    // that unhighlighted element rows also use.
                    if (hasGemEnhance) {
                        lines.addElement(new TextLine(effects[a].getText(), -2560, -16777216));
                    } else {
                        lines.addElement(new TextLine(effects[a].getText(), -7631732, -16777216));
                    }
                } else if (effects[a].getDefinition().category == 2) {
                    // The element header names the element pair that describeEffect gives for the
                    // item's type and grade.
                    if (!isThisItemForSale) {
                        lines.addElement(new TextLine(
                                Strings.elementHeader
                                        + describeEffect(item.getTemplate().type, item.grade),
                                -1, -11184811));
                        isThisItemForSale = true;
                    }

                    // the first effects the current target reacts to are highlighted
                    if (consumableEffectCount > 0) {
                        // Counts down per highlighted row. With a count of 2, the first two
                        // element rows are highlighted and the rest dimmed.
                        lines.addElement(new TextLine(effects[a].getText(), -7812062, -16777216));
                        consumableEffectCount--;
                    } else {
                        lines.addElement(new TextLine(effects[a].getText(), -7631732, -16777216));
                    }
                } else if (effects[a].getDefinition().category == 8) {
                    // The row shows the referenced item's name, the separator and the target count
                    // in parentheses, then the effect text.
                    lines.addElement(new TextLine("(" + Game.getInstance().items[effects[a].getItemId()].name
                            + " " + Strings.countSeparator
                            + " " + effects[a].getTargetCount()
                            + ") " + effects[a].getText(),
                            -6488, -16777216));
                } else if (effects[a].getDefinition().category == 14) {
                    // Example: three category 14 effects give rows numbered "1. ", "2. " and "3.
                    // ".
                    lines.addElement(new TextLine(listNumber + ". "
                            + effects[a].getText(), -16742145, -16777216));
                    listNumber++;
                } else if (effects[a].getDefinition().id >= 53
                        && effects[a].getDefinition().id <= 62) {
                    // Definition ids 53 to 62 use display text instead of plain text.
                    lines.addElement(new TextLine(effects[a].getDisplayText(), -12748339, -16777216));
                } else if (effects[a].getDefinition().id == 128
                        || effects[a].getDefinition().id == 305) {
                    lines.addElement(new TextLine(effects[a].getDisplayText(), -2560, -16777216));
                } else if (effects[a].getDefinition().id == 336) {
                    lines.addElement(new TextLine(effects[a].getDisplayText(), -623877, -16777216));
                } else if (effects[a].getDefinition().id == 337) {
                    // Appends an amount derived from the preceding effect's second value: (value +
                    // 1) × 5,000,000, so a value of 2 shows formatNumber(15000000). It reads
                    // effects[a - 1], so another effect must come before this one.
                    lines.addElement(new TextLine(effects[a].getText()
                            + Util.formatNumber((effects[a - 1].values[1] + 1) * 5000000), -2560, -16777216));
                } else if (effects[a].getDefinition().id == 355) {
                    // state indexes masterStates. Items 833 to 836 pair with states 1 to 4: a
                    // matching pair gets the first fixed suffix, and any other combination gets
                    // the second. The result fills the skill-name template chosen by values[0].
                    int state = effects[a].values[1];
                    String stateName = Strings.masterStates[state];
                    String stateText;
                    if (item.id == 833 && state == 1 || item.id == 834 && state == 2
                            || item.id == 835 && state == 3 || item.id == 836 && state == 4) {
                        stateText = stateName + " (\u0111\u00e3 k\u00edch)";
                    } else {
                        stateText = stateName + " (ch\u01b0a \u0111\u00fang v\u0169 kh\u00ed)";
                    }
                    lines.addElement(new TextLine(
                            Util.format(Game.getInstance().skills[effects[a].values[0]].name, stateText),
                            -9372224, -16777216));
                } else if (effects[a].getDefinition().id >= 350
                        && effects[a].getDefinition().id <= 356) {
                    // This range, 350 to 356, includes 355, so it must stay after the 355 branch
                    // or that branch would never be reached.
                    lines.addElement(new TextLine(effects[a].getText(), -6488, -16777216));
                } else {
                    // The remaining effects are told apart by their first value rather than by the
                    // definition.
                    int eff = effects[a].values[0];
                    if (eff == 105) {
                        // Location effects add two rows: the place named by values[1] after a
                        // color code, then a fixed note.
                        lines.addElement(new TextLine(Strings.locationPrefix + ColorCodes.getYellowCode()
                                + Game.getInstance().places[effects[a].values[1]].name, -1, -16777216));
                        lines.addElement(new TextLine(Strings.locationNote, -1, -16777216));
                    } else if (eff == 148) {
                        lines.addElement(new TextLine(effects[a].getText(), -48128, -16777216));
                    } else if (eff == 159) {
                        lines.addElement(new TextLine(effects[a].getText(), -5526533, -16777216));
                    } else if (eff == 163) {
                        lines.addElement(new TextLine(effects[a].getText(), -5177890, -16777216));
                    } else if (eff == 164) {
                        lines.addElement(new TextLine(effects[a].getText(), -150050, -16777216));
                    } else if (eff == 165) {
                        lines.addElement(new TextLine(effects[a].getText(), -16777216, -16777216));
                    } else if (eff == 349) {
                        // The definition text is a template filled with the name of the character
                        // indexed by values[1].
                        lines.addElement(new TextLine(Util.format(effects[a].getDefinition().text,
                                Game.getInstance().characters[effects[a].values[1]].name), -16711681, -16777216));
                    } else if (eff >= 131 && eff <= 135) {
                        // Values 131 to 135 map to Util.colorFor(1) through Util.colorFor(5).
                        lines.addElement(new TextLine(effects[a].getText(),
                                Util.colorFor(effects[a].values[0] - 130), -16777216));
                    } else {
                        lines.addElement(new TextLine(effects[a].getText(), -12748339, -16777216));
                    }
                }
            }
        }
        // Runs even when effects is null or the loop stopped early on missing texts.
        if (item.isMainMaterial() && item.getRefineLevel() > 0 && !item.isMaxed() && !item.canCraft()) {
            lines.addElement(new TextLine(Strings.refineHint, -11502082, -16777216));
        }

        // Type 99 items with extra data get two empty rows; render draws an icon over that space,
        // at row lines.size() - 2.
        if (item.getTemplate().type == 99
                && item.extraData != null && item.extraData.length() > 0) {
            lines.addElement(new TextLine("", -12748339, -16777216));
            lines.addElement(new TextLine("", -12748339, -16777216));
        }

        // The row count is one more than the number of lines. Rebuilding here lets rows added by a
        // later call, such as from pendingText, scroll into view.
        tooltipPanel = new ScrollBar((byte) 1,
                4, 4, width - 25, 105, 15, lines.size() + 1);
    }

    /**
     * Builds the element header for an item type: two element names, each followed by the grade
     * name in parentheses, joined by ", ". Type 1 uses its own pair of names joined by a space.
     * Types outside 0 to 9 return an empty string. The grade is 1-based, so grade 3 reads
     * gradeNames[2]; an out-of-range grade throws, which is logged and gives an empty string.
     */
    public static String describeEffect(int type, int grade) {
        try {
            String first;
            String second;
            String separator = ", ";
            switch (type) {
                case 0:
                    first = Strings.elementNames[3];
                    second = Strings.elementNames[4];
                    break;
                case 1:
                    first = Strings.elementDark;
                    second = Strings.elementLight;
                    separator = " ";
                    break;
                case 2:
                    first = Strings.elementNames[7];
                    second = Strings.elementNames[8];
                    break;
                case 3:
                    first = Strings.elementNames[0];
                    second = Strings.elementNames[4];
                    break;
                case 4:
                    first = Strings.elementNames[0];
                    second = Strings.elementNames[3];
                    break;
                case 5:
                    first = Strings.elementNames[6];
                    second = Strings.elementNames[9];
                    break;
                case 6:
                    first = Strings.elementNames[5];
                    second = Strings.elementNames[9];
                    break;
                case 7:
                    first = Strings.elementNames[2];
                    second = Strings.elementNames[8];
                    break;
                case 8:
                    first = Strings.elementNames[2];
                    second = Strings.elementNames[7];
                    break;
                case 9:
                    first = Strings.elementNames[6];
                    second = Strings.elementNames[5];
                    break;
                default:
                    return "";
            }
            // Example: type 0 with grade 1 gives elementNames[3] (gradeNames[0]), then
            // elementNames[4] (gradeNames[0]).
            return first + " (" + Strings.gradeNames[grade - 1] + ")" + separator
                    + second + " (" + Strings.gradeNames[grade - 1] + ")";
        } catch (Exception ex) {
            Util.logError(ex);
            return "";
        }
    }

    /**
     * Adds the owned-item options for a team panel's last tab. Use, open, bind and select need the
     * template level and gender to fit the avatar. Discard, split and shortcut are checked
     * separately and are added even when those requirements fail.
     */
    public final void addFirstOptions(Vector v, ComponentHost caller, TeamPanel p) {
        if (item.getTemplate().level <= Avatar.getInstance().computeLevel()
                && (item.getTemplate().gender == 2
                || item.getTemplate().gender == Avatar.getInstance().gender)) {
            // Subtab 0 holds the item actions, which also need the rank requirement to be met or
            // absent; subtab 1 only offers select (108).
            if (p.getSubTab() == 0) {
                if (!item.hasRankRequirement()
                        || Avatar.getInstance().rank >= item.getTemplate().rankRequired) {
                    if (item.isUsable()) {
                        // Type 99 items without extra data get open (131), which sends the slot
                        // index; those with data fall through to use.
                        if (item.getTemplate().type == 99
                                && (item.extraData == null
                                || item.extraData.length() == 0)) {
                            Button usableBtn = new Button(width - 51, height - 26, 0, 0, Strings.openLabel,
                                    caller, 131, 15);
                            v.add(usableBtn);
                        } else if (!(item.isEquipment()
                                && caller instanceof SlotPanel)) {
                            // Equipment inside a slot panel gets no use button.
                            Button usableBtn = new Button(width - 51, height - 26, 0, 0, Strings.useLabel,
                                    caller, 104, 15);
                            v.add(usableBtn);

                            // The options menu (169) appears only for special item 435 in stacks
                            // of more than one, and never for type 24.
                            if (item.getTemplate().special && item.getTemplate().type != 24
                                    && item.getQuantity() > 1 && item.id == 435) {
                                Button moveIconBtn = new Button(width - 51, height - 26, 0, 0,
                                        Strings.optionsLabel, caller, 169, 15);
                                v.add(moveIconBtn);
                            }
                        }
                    }
                    // Equipping is offered outside slot panels, whether or not the item is usable.
                    if (item.isEquipment()
                            && !(caller instanceof SlotPanel)) {
                        Button equipBtn = new Button(width - 51, height - 26, 0, 0, Strings.bindLabel,
                                caller, 127, 15);
                        v.add(equipBtn);
                    }
                }
            } else if (p.getSubTab() == 1) {
                Button sellBtn = new Button(width - 51, height - 26, 105, 0, Strings.selectLabel, caller,
                        108, 15);
                v.add(sellBtn);
            }
        }

        // Discard is offered only for unbound items.
        if (!item.bound) {
            Button sellBtn = new Button(width - 51, height - 26, 0, 0,
                    Strings.discardLabel, caller, 109, 15);
            v.add(sellBtn);
        }
        // stackable options
        if (item.getQuantity() >= 2) {
            Button dropBtn = new Button(width - 51, height - 26, 0, 0, Strings.splitLabel,
                    caller, 102, 15);
            v.add(dropBtn);
        }
        // The shortcut is offered only when this item id is not already the client's shortcut. The
        // button is stored so init can drop it if too many buttons are collected.
        if (item.isUsable() && item.id != GameClient.getInstance2().shortcutItemId) {
            Button shortcutBtn = new Button(width - 51, height - 26, 0, 0, Strings.shortcutLabel,
                    caller, 137, 15);
            v.add(shortcutBtn);
            this.shortcutButton = shortcutBtn;
        }
    }

    /**
     * Draws the item name at (p, q). Upgraded items show the name with "(+n)", except types 10 to
     * 13, which keep the plain name. From +10, a copy one pixel down and right is drawn first in a
     * tier color, then the name in levelColor. Items without an upgrade show their quantity before
     * the name for ids 0 to 11 with a positive quantity, or when showsQuantity says so.
     */
    public final void drawCount(ScreenRenderer g, int p, int q) {
        if (item.upgrade > 0) {
            String levelName = item.getName() + " (+" + (int) item.upgrade + ")";
            if (item.getTemplate().type == 11
                    || item.getTemplate().type == 12
                    || item.getTemplate().type == 13
                    || item.getTemplate().type == 10) {
                levelName = item.getName();
            }

            if (item.upgrade >= 19) {
                TextRenderer.drawTextRepeated(TextRenderer.STYLE_PLAIN,
                        g, levelName, p + 1, q + 1, 0, -16628709, 3, 0, 0);
            } else if (item.upgrade >= 18) {
                TextRenderer.drawTextRepeated(TextRenderer.STYLE_PLAIN,
                        g, levelName, p + 1, q + 1, 0, -15762647, 3, 0, 0);
            } else if (item.upgrade >= 17) {
                TextRenderer.drawTextRepeated(TextRenderer.STYLE_PLAIN,
                        g, levelName, p + 1, q + 1, 0, -11992324, 3, 0, 0);
            } else if (item.upgrade >= 16) {
                TextRenderer.drawTextRepeated(TextRenderer.STYLE_PLAIN,
                        g, levelName, p + 1, q + 1, 0, -12054595, 3, 0, 0);
            } else if (item.upgrade >= 14) {
                TextRenderer.drawTextRepeated(TextRenderer.STYLE_PLAIN,
                        g, levelName, p + 1, q + 1, 0, -195619, 3, 0, 0);
            } else if (item.upgrade >= 10) {
                TextRenderer.drawTextRepeated(TextRenderer.STYLE_PLAIN,
                        g, levelName, p + 1, q + 1, 0, -10275328, 3, 0, 0);
            }

            // From +15 the name is drawn with the same call and argument 2; +8 to +14 use argument
            // 3; lower levels use the plain call. Example: +16 falls into the 15 branch.
            if (item.upgrade >= 19) {
                TextRenderer.drawTextWrapped(
                        TextRenderer.STYLE_PLAIN, g, levelName, p, q,
                        0, levelColor(item.upgrade), 2, 0);
            } else if (item.upgrade >= 18) {
                TextRenderer.drawTextWrapped(
                        TextRenderer.STYLE_PLAIN, g, levelName, p, q,
                        0, levelColor(item.upgrade), 2, 0);
            } else if (item.upgrade == 17) {
                TextRenderer.drawTextWrapped(
                        TextRenderer.STYLE_PLAIN, g, levelName, p, q,
                        0, levelColor(item.upgrade), 2, 0);
            } else if (item.upgrade >= 15) {
                TextRenderer.drawTextWrapped(
                        TextRenderer.STYLE_PLAIN, g, levelName, p, q,
                        0, levelColor(item.upgrade), 2, 0);
            } else if (item.upgrade >= 12) {
                TextRenderer.drawTextWrapped(
                        TextRenderer.STYLE_PLAIN, g, levelName, p, q,
                        0, levelColor(item.upgrade), 3, 0);
            } else if (item.upgrade >= 8) {
                TextRenderer.drawTextWrapped(
                        TextRenderer.STYLE_PLAIN, g, levelName, p, q,
                        0, levelColor(item.upgrade), 3, 0);
            } else {
                TextRenderer.drawTextPlain(
                        TextRenderer.STYLE_PLAIN, g, levelName,
                        p, q, 0, levelColor(item.upgrade), 0);
            }
        } else {
            int quantity = item.getQuantity();
            if ((item.id >= 0 && item.id < 12
                    && quantity > 0) || item.showsQuantity()) {
                // Example: quantity 1200 gives formatNumber(1200), a space, then the name.
                String fullName = Util.formatNumber(quantity)
                        + " " + item.getName();

                TextRenderer.drawTextPlain(
                        TextRenderer.STYLE_PLAIN, g, fullName,
                        p, q, 0, -1, -16777216);
            } else {
                TextRenderer.drawTextPlain(
                        TextRenderer.STYLE_PLAIN, g,
                        item.getName(), p, q, 0, -1,
                        -16777216);
            }
        }
    }

    /**
     * Draws, in order: the frame, the scroll window, the optional listing icon, the name, the
     * stars, the visible rows, the type 99 icon, the content, the highlight, the scroll indicator
     * and the buttons. Later layers cover earlier ones. mx and my are read before drawing, so
     * drawHighlights and drawButtons get the origin as it was on entry.
     */
    @Override
    public final void render(ScreenRenderer g) {
        int mx = g.translateX;
        int my = g.translateY;

        drawFrameSized(g, 0, 0, this.width, height, -25, 55, 56);
        drawClipped(g, tooltipPanel);
        // A listing also shows its item icon 58 pixels in from the right edge.
        if (target != null) {
            TileItemRenderer.drawItemSimple(g, width - 58, 3, target.item, false);
        }
        drawCount(g, 5, 7);

        // Same test as init's empty first row, so the stars use that space.
        if (item.isEquipment() || item.upgrade > 0) {
            // There are eight star positions up to +16. From +17 the count is upgrade - 8, so +17
            // has 9 positions and +19 has 11.
            int iconRequiredCount = 8;
            if (item.upgrade >= 17) {
                iconRequiredCount = item.upgrade - 8;
            }
            for (int i = 0; i < iconRequiredCount; i++) {
                // The position equal to animFrame keeps base icon 422; all others take the tier
                // icon for the upgrade level.
                int starIcon = 422;
                if (i != animFrame) {
                    if (item.upgrade >= 19) {
                        starIcon = 428;
                    } else if (item.upgrade >= 18) {
                        starIcon = 431;
                    } else if (item.upgrade >= 17) {
                        starIcon = 430;
                    } else if (item.upgrade >= 16) {
                        starIcon = 429;
                    } else if (item.upgrade >= 14) {
                        starIcon = 428;
                    } else if (item.upgrade >= 12) {
                        starIcon = 427;
                    } else if (item.upgrade >= 10) {
                        starIcon = 426;
                    } else if (item.upgrade >= 8) {
                        starIcon = 425;
                    } else if (item.upgrade >= 6) {
                        starIcon = 424;
                    } else if (item.upgrade >= 4) {
                        starIcon = 423;
                    } else {
                        starIcon = 422;
                    }
                }
                // From +10, each position first gets icon 422 tinted with the tier color, one
                // pixel right and down, and the tint is then reset.
                if (item.upgrade >= 10) {
                    int glowColor = 0;

                    if (item.upgrade >= 19) {
                        glowColor = -16628709;
                    } else if (item.upgrade >= 18) {
                        glowColor = -15762647;
                    } else if (item.upgrade >= 17) {
                        glowColor = -11992324;
                    } else if (item.upgrade >= 16) {
                        glowColor = -12054595;
                    } else if (item.upgrade >= 14) {
                        glowColor = -195619;
                    } else if (item.upgrade >= 10) {
                        glowColor = -10275328;
                    }

                    g.setColorById(glowColor);
                    Draw.drawIcon(g, 422, 0, (i * 20) + 15 + 1, 23, 3);
                    g.resetColor();
                }
                // From +17 every position shows the tier icon. Below that, icon 420 is drawn at
                // every position first and the stars are laid on top.
                if (item.upgrade >= 17) {
                    Draw.drawIcon(g, starIcon, 0, i * 20 + 15, 22, 3);
                } else {
                    Draw.drawIcon(g, 420, 0, i * 20 + 15, 22, 3);
                }
                // Each star covers two levels. Positions below upgrade / 2 are full stars. An odd
                // level adds a half star at position upgrade / 2, with overlay icon 65. Example:
                // +7 fills positions 0 to 2 and half-fills position 3.
                if (item.upgrade > 0 && item.upgrade < 17) {
                    if (item.upgrade >= 2) {
                        if (item.upgrade / 2 > i) {
                            // full star
                            Draw.drawIcon(g, starIcon, 0, i * 20 + 15, 22, 3);
                        }
                    }
                    if (item.upgrade % 2 > 0
                            && item.upgrade / 2 == i) {
                        // half star
                        Draw.drawIcon(g, starIcon, 0, i * 20 + 15, 22, 3);
                        Draw.drawIcon(g, 65, 0, i * 20 + 15, 18, 3);
                    }
                }
            }
        }
        String text;
        // Only rows the scroll window reports as visible are drawn. Row i sits at cellSize + 8 +
        // cellSize × i.
        for (int i = 0; i < lines.size(); i++) {
            if (tooltipPanel.isVisible(i)) {
                TextLine line = (TextLine) lines.elementAt(i);
                // Emphasized rows are drawn twice in a scaled font: first one pixel right and down
                // in the shadow color the other rows use, then in place in their own color.
                if (line.emphasized) {
                    Font font = ScreenRenderer.applyIconScale(21.0F);
                    text = line.text;
                    TextRenderer.drawText(font, g,
                            text, 6,
                            (tooltipPanel.cellSize + 8 + 1)
                                    + tooltipPanel.cellSize * i,
                            0, -16777216, line.shadowColor);
                    Font font1 = ScreenRenderer.applyIconScale(21.0F);
                    text = line.text;
                    TextRenderer.drawText(font1, g,
                            text, 5,
                            (tooltipPanel.cellSize + 8)
                                    + tooltipPanel.cellSize * i,
                            0, -3933438, line.shadowColor);
                } else {
                    TextRenderer.drawTextPlain(TextRenderer.STYLE_LARGE, g,
                            line.text, 5, (tooltipPanel.cellSize + 8)
                                    + tooltipPanel.cellSize * i, 0, line.color, line.shadowColor);
                }
            }
        }
        // Same condition as the two empty rows added by addEffectLines. The icon frame comes from
        // the fifth value of the first effect and is drawn only when that array holds more than
        // four values.
        if (item.getTemplate().type == 99 && item.extraData != null && item.extraData.length() > 0) {
            int[] effectsa = item.getEffects()[0].values;
            if (effectsa != null && effectsa.length > 4) {
                int frame = effectsa[4];
                Draw.drawIcon(g, frame,
                        0, 40,
                        tooltipPanel.cellSize * (lines.size() - 2), 0);
            }
        }
        drawContent(g);

        drawHighlights(g, mx, my);
        if (tooltipPanel != null) {
            tooltipPanel.drawScrollIndicator(g, 0, 0);
        }
        drawButtons(g, buttons, mx, my);
    }

    /**
     * Runs the action for a pressed button's command number, or for a confirmation answer (2000
     * and up). Most commands call clearHandlers first, which removes this panel from its host; the
     * panel still receives later answers because it is passed to the prompt as listener. Commands
     * 172 to 175 leave the panel open until the answer arrives.
     */
    @Override
    public final void handleInput(Event2 evt, int mx, int my) {
        ComponentHost caller = this.host;
        switch (evt.id) {
            case 100:
                clearHandlers();
                return;
            case 101:
                clearHandlers();
                // Opens a shop item panel on the host owner's screen stack. A grid passes its own
                // type. A collection passes 40 on tab 4 and 6 otherwise, and on tab 3 first copies
                // baseValue into displayValue.
                if (caller instanceof ItemGridPanel) {
                    TeamPanel panel = (TeamPanel) caller;
                    ScreenManager oc = panel.owner;
                    oc.push(new ShopItemPanel(oc, item, ((ItemGridPanel) caller).type));
                } else if (caller instanceof ItemCollectionScreen) {
                    ItemCollectionScreen collectionPanel = (ItemCollectionScreen) caller;
                    int tabId = collectionPanel.tabs.selection.selected;
                    if (tabId == 3) {
                        item.displayValue = item.baseValue;
                    }
                    ScreenManager oc = collectionPanel.owner;
                    BaseScreen sipPanel;
                    if (tabId == 4) {
                        sipPanel = new ShopItemPanel(oc, item, (byte) 40);
                    } else {
                        sipPanel = new ShopItemPanel(oc, item, (byte) 6);
                    }
                    oc.push(sipPanel);
                }
                return;
            case 102: {
                clearHandlers();
                // Splitting opens an amount dialog on the team panel's owner; the cast assumes the
                // host is a team panel.
                ScreenManager oc = ((TeamPanel) caller).owner;
                BaseScreen sipPanel = new AmountDialog(oc, item);
                oc.push(sipPanel);
                return;
            }
            case 103:
                clearHandlers();
                // The answer comes back as event 2000, which sends the toggle request.
                Game.getInstance().screenManager.pushLabel(Strings.takeOffConfirm, 2000, this);
                return;
            // Commands 104 and 149 both use the item; see useItem for the three outcomes.
            case 104:
            case 149:
                clearHandlers();
                useItem();
                return;
            case 105:
                clearHandlers();
                try {
                    // Select sends the template type with packet 113; the next two commands send
                    // the slot index instead.
                    Packet wp = new Packet((byte) 113);
                    wp.writeByte(item.getTemplate().type);
                    wp.sendIfReady();
                } catch (Exception ex) {
                    Util.logError(ex);
                }
                return;
            case 106:
                clearHandlers();
                try {
                    Packet wp = new Packet((byte) 115);
                    wp.writeInt(item.index);
                    wp.sendIfReady();
                } catch (Exception ex) {
                    Util.logError(ex);
                }
                return;
            case 107:
                clearHandlers();
                try {
                    Packet wp = new Packet((byte) 114);
                    wp.writeInt(item.index);
                    wp.sendIfReady();
                } catch (Exception ex) {
                    Util.logError(ex);
                }
                return;
            case 108:
                clearHandlers();
                // The inventory refreshes before the packet is sent.
                if (caller instanceof InventoryScreen) {
                    ((InventoryScreen) caller).refresh();
                }
                try {
                    Packet wp = new Packet((byte) 112);
                    // The index is written as a single byte here, unlike the int index in the
                    // other packets.
                    wp.writeByte(item.index);
                    wp.sendIfReady();
                } catch (Exception ex) {
                    Util.logError(ex);
                }
                return;
            case 109: {
                clearHandlers();
                // These ids get a named confirmation first and continue at event 2005. All other
                // ids go straight to confirmDrop, which may still ask.
                int id = item.id;
                if (id >= 5 && id <= 11 || id == 231 || id == 176 || id == 160 || id == 161 || id == 169
                        || id == 170 || id == 156 || id == 157 || id == 158 || id == 159 || id == 162
                        || id == 166 || id == 168 || id == 182 || id == 183 || id == 184 || id == 177) {
                    Game.getInstance().screenManager.pushLabel(
                            Strings.sellConfirmPrefix + item.getName() + Strings.questionSuffix,
                            2005, this);
                    return;
                }
                confirmDrop();
                return;
            }
            case 110:
                clearHandlers();
                placeInSellSlots();
                return;
            case 111: {
                clearHandlers();
                SellScreen sellScreen = (SellScreen) caller;
                // When the item is the sell screen's selected item, removal only reselects its
                // grid cell and clears the selection; otherwise the item leaves the sell slots.
                if (sellScreen.selectedItem != null && item.equals(sellScreen.selectedItem)) {
                    sellScreen.selectGridIndex(item.index);
                    sellScreen.selectedItem = null;
                    return;
                }
                removeFromArray(sellScreen.sellItems);
                return;
            }
            case 112:
                clearHandlers();
                placeInEnhanceSlots();
                return;
            case 113: {
                clearHandlers();
                EnhanceScreen enhanceScreen = (EnhanceScreen) caller;
                // Tries both arrays; removeFromArray changes nothing where the item is absent.
                removeFromArray(enhanceScreen.inputs);
                removeFromArray(enhanceScreen.storage);
                return;
            }
            case 114:
                clearHandlers();
                try {
                    StorageScreen2 storage = (StorageScreen2) caller;
                    // Single-slot placement: the previous occupant goes back to its own slot
                    // first, then the item fills the slot and its source entry is cleared.
                    Item[] array9 = storage.getSourceArray(item);
                    returnItemToBag(storage.slots[0]);
                    array9[(storage.slots[0] = item).index] = null;
                } catch (Exception ex) {
                    Util.logError(ex);
                }
                return;
            case 115:
                clearHandlers();
                removeFromArray(((StorageScreen2) caller).slots);
                return;
            case 116:
                clearHandlers();
                try {
                    MenuScreen2 menuScreen = (MenuScreen2) caller;
                    Item[] array13 = menuScreen.getSourceArray(item);
                    // The target slot depends on the kind of item: type 25 goes to slot 2,
                    // upgraded items to slot 0, and all others to slot 1.
                    if (item.getTemplate().type == 25) {
                        returnItemToBag(menuScreen.items[2]);
                        array13[(menuScreen.items[2] = item).index] = null;
                    } else if (item.upgrade > 0) {
                        returnItemToBag(menuScreen.items[0]);
                        array13[(menuScreen.items[0] = item).index] = null;
                    } else {
                        returnItemToBag(menuScreen.items[1]);
                        array13[(menuScreen.items[1] = item).index] = null;
                    }
                } catch (Exception ex) {
                    Util.logError(ex);
                }
                return;
            case 117:
                clearHandlers();
                removeFromArray(((MenuScreen2) caller).items);
                return;
            case 176: {
                clearHandlers();
                PuzzleScreen puzzle = (PuzzleScreen) caller;
                // Fills the first empty cell. When every cell is taken, a notice shows and the
                // item stays where it was.
                for (int i = 0; i < puzzle.cells.length; i++) {
                    if (puzzle.cells[i] == null) {
                        puzzle.cells[i] = item;
                        puzzle.getSourceArray(item)[item.index] = null;
                        return;
                    }
                }
                Game.getInstance().screenManager.showNotice(Strings.noFreeSlot, -65536);
                return;
            }
            case 177:
                clearHandlers();
                removeFromArray(((PuzzleScreen) caller).cells);
                return;
            case 118:
                clearHandlers();
                placeInCraftMenuSlots();
                return;
            case 119: {
                clearHandlers();
                CraftMenu craftMenu = (CraftMenu) caller;
                removeFromArray(craftMenu.handSlots);
                removeFromArray(craftMenu.bagItems);
                return;
            }
            case 120:
                clearHandlers();
                try {
                    ShopScreen shop = (ShopScreen) caller;
                    // Swaps the shop's card. It then sets the selected tab to 0, the last tab and
                    // 0 again, sending a refresh request after the first switch and releasing the
                    // animator after the first two.
                    returnItemToBag(shop.selectedCard);
                    shop.selectedCard = item;
                    Avatar.getInstance().inventory[item.index] = null;
                    shop.setSelected(0);
                    shop.releaseAnimator();
                    shop.sendRefreshRequest();
                    shop.setSelected(shop.maxIndex());
                    shop.releaseAnimator();
                    shop.setSelected(0);
                } catch (Exception ex) {
                    Util.logError(ex);
                }
                return;
            case 121: {
                clearHandlers();
                ShopScreen shop = (ShopScreen) caller;
                Item[] bag = Avatar.getInstance().inventory;
                Item offer = shop.selectedCard;
                // Puts the card back into the inventory at its own index; selectedCard must be
                // set.
                bag[offer.index] = offer;
                shop.selectedCard = null;
                return;
            }
            case 122: {
                clearHandlers();
                ShopScreen shop = (ShopScreen) caller;
                // Passes true plus the selected listing; command 132 passes the same pair to
                // sendItemAction.
                shop.buyItem(true, shop.getSelectedItem());
                return;
            }
            case 123:
                clearHandlers();
                try {
                    // Attaching returns any previous attachment to its slot. Removal does the same
                    // and leaves no attachment.
                    MailComposeScreen inbox = (InboxScreen) caller;
                    returnItemToBag(inbox.attachedItem);
                    inbox.attachedItem = item;
                    Avatar.getInstance().inventory[item.index] = null;
                } catch (Exception ex) {
                    Util.logError(ex);
                }
                return;
            case 124: {
                clearHandlers();
                MailComposeScreen inbox = (InboxScreen) caller;
                returnItemToBag(inbox.attachedItem);
                inbox.attachedItem = null;
                return;
            }
            case 125:
                clearHandlers();
                placeInCombineSlots();
                return;
            case 126:
                clearHandlers();
                removeFromArray(((ItemCombineWindow) caller).inputSlots);
                return;
            case 127:
                clearHandlers();
                // Unbound equipment asks first, and the answer 2002 sends the bind request. Other
                // items are bound at once.
                if (item.isEquipment() && !item.bound) {
                    Game.getInstance().screenManager.pushLabel(Strings.bindConfirm, 2002, this);
                    return;
                }
                sendBindRequest();
                return;
            case 128:
                clearHandlers();
                try {
                    Packet wp = new Packet((byte) 37);
                    wp.writeByte(item.getTemplate().type);
                    wp.sendIfReady();
                } catch (Exception ex) {
                    Util.logError(ex);
                }
                return;
            case 129:
                clearHandlers();
                placeInBagSlots();
                return;
            case 130:
                clearHandlers();
                try {
                    removeFromArray(((ItemBagScreen) caller).slots);
                } catch (Exception ex) {
                    Util.logError(ex);
                }
                return;
            case 131:
                clearHandlers();
                try {
                    // Opens a type 99 item by slot index, using the same packet id init uses for
                    // certain item ids.
                    Packet wp = new Packet((byte) -3);
                    wp.writeInt(item.index);
                    wp.sendIfReady();
                } catch (Exception ex) {
                    Util.logError(ex);
                }
                return;
            case 132: {
                clearHandlers();
                ShopScreen shop = (ShopScreen) caller;
                shop.sendItemAction(true, shop.getSelectedItem());
                return;
            }
            case 134:
                clearHandlers();
                // Buying a listing asks with the price. Answer 2003 sends the listing timestamp;
                // 2004 falls to the default case and does nothing.
                Game.getInstance().screenManager.pushTextInput(
                        Strings.buyConfirmPrefix + Util.formatNumber(target.count) + Strings.questionSuffix,
                        Strings.buyConfirmTitle, 2003, 2004, this);
                return;
            case 135:
                clearHandlers();
                placeInProductionSlots();
                return;
            case 136:
                clearHandlers();
                try {
                    removeFromArray(((ProductionPanel) caller).units);
                } catch (Exception ex) {
                    Util.logError(ex);
                }
                return;
            case 137:
                clearHandlers();
                try {
                    // Assigns the quick-use shortcut: the id is stored on the client, its button
                    // is unhidden, a notice is shown, and the id is saved under "shortcutItem" in
                    // FileStore.
                    GameClient session = GameClient.getInstance2();
                    int id = item.id;
                    session.shortcutItemId = id;
                    session.shortcutButton.setHidden(false);
                    session.showNotice(Game.getInstance().items[id].name + Strings.shortcutAssigned, -1);
                    FileStore.putInt("shortcutItem", id);
                } catch (Exception ex) {
                    Util.logError(ex);
                }
                return;
            case 138:
                clearHandlers();
                placeInSoulSlots();
                return;
            case 139:
                clearHandlers();
                removeFromArray(((SoulScreen) caller).slots);
                return;
            case 140:
                clearHandlers();
                try {
                    EquipmentScreen eqs = (EquipmentScreen) caller;
                    Packet wp = Packet.startSmallK((byte) -90);
                    // Sends the item's position in eqs.items, found by equals; -1 is sent as is
                    // when the item is absent.
                    wp.writeInt(java.util.Arrays.asList(eqs.items).indexOf(item));
                    wp.sendIfReady();
                } catch (Exception ex) {
                }
                return;
            case 141:
                clearHandlers();
                placeInContainerSlots();
                return;
            case 142:
                clearHandlers();
                try {
                    removeFromArray(((StorageScreen3) caller).slots8);
                } catch (Exception ex) {
                    Util.logError(ex);
                }
                return;
            case 143:
                clearHandlers();
                placeInWeaponSlots();
                return;
            case 144: {
                clearHandlers();
                WeaponScreen ws = (WeaponScreen) caller;
                removeFromArray(ws.mainSlots);
                removeFromArray(ws.materialSlots);
                return;
            }
            case 145:
                clearHandlers();
                placeInCraftingWindowSlots();
                return;
            case 146: {
                clearHandlers();
                CraftingWindow craftWin = (CraftingWindow) caller;
                removeFromArray(craftWin.selectedSlots);
                removeFromArray(craftWin.inventorySlots);
                return;
            }
            case 147:
                clearHandlers();
                try {
                    ItemCombineScreen combineScreen = (ItemCombineScreen) caller;
                    Item[] array31 = combineScreen.getSourceArray(item);
                    // Same single-slot swap as above, after which the screen refills its dropdown
                    // for the new input.
                    returnItemToBag(combineScreen.inputSlots[0]);
                    array31[(combineScreen.inputSlots[0] = item).index] = null;
                    combineScreen.fillDropdown();
                } catch (Exception ex) {
                    Util.logError(ex);
                }
                return;
            case 148:
                clearHandlers();
                removeFromArray(((ItemCombineScreen) caller).inputSlots);
                return;
            case 150:
                clearHandlers();
                placeInHomeSlots();
                return;
            case 151: {
                clearHandlers();
                HomeScreen home = (HomeScreen) caller;
                removeFromArray(home.materialSlots);
                // After removal, the preview returns to the screen's own preview item; command 152
                // previews this item instead.
                home.setPreview(home.previewItem);
                return;
            }
            case 152: {
                clearHandlers();
                HomeScreen home = (HomeScreen) caller;
                home.setPreview(item);
                return;
            }
            case 153:
                clearHandlers();
                try {
                    StorageScreen storage = (StorageScreen) caller;
                    Item[] array = storage.getSourceArray(item);
                    // The screen refreshes before the source entry is cleared.
                    returnItemToBag(storage.selectedItem[0]);
                    storage.selectedItem[0] = item;
                    storage.refresh();
                    array[item.index] = null;
                } catch (Exception ex) {
                    Util.logError(ex);
                }
                return;
            case 154:
                clearHandlers();
                // while the server holds the item (locked), removing it asks for it back (-52)
                if (((StorageScreen) caller).locked) {
                    ((StorageScreen) caller).cancelRequest();
                    return;
                }
                removeFromArray(((StorageScreen) caller).selectedItem);
                return;
            case 155:
                clearHandlers();
                placeInForgeSlots();
                return;
            case 156:
                clearHandlers();
                try {
                    removeFromArray(((ForgeScreen) caller).items);
                } catch (Exception ex) {
                    Util.logError(ex);
                }
                return;
            case 157:
                clearHandlers();
                placeInToolSlots();
                return;
            case 158: {
                clearHandlers();
                ToolScreen ts = (ToolScreen) caller;
                removeFromArray(ts.mainSlots);
                removeFromArray(ts.materialSlots);
                return;
            }
            case 159:
                clearHandlers();
                placeInRingSlots();
                return;
            case 160: {
                clearHandlers();
                RingScreen rs = (RingScreen) caller;
                removeFromArray(rs.mainSlots);
                removeFromArray(rs.materialSlots);
                return;
            }
            case 161:
                clearHandlers();
                placeInArmorSlots();
                return;
            case 162: {
                clearHandlers();
                ArmorScreen as = (ArmorScreen) caller;
                removeFromArray(as.mainSlots);
                removeFromArray(as.materialSlots);
                return;
            }
            case 163:
                clearHandlers();
                try {
                    StorageWindow sw = (StorageWindow) caller;
                    Item[] array = sw.getSourceArray(item);
                    returnItemToBag(sw.slots3[0]);
                    array[(sw.slots3[0] = item).index] = null;
                } catch (Exception ex) {
                    Util.logError(ex);
                }
                return;
            case 164:
                clearHandlers();
                try {
                    removeFromArray(((StorageWindow) caller).slots3);
                } catch (Exception ex) {
                    Util.logError(ex);
                }
                return;
            case 165:
                clearHandlers();
                try {
                    CraftingPanel craftPan = (CraftingPanel) caller;
                    Item[] array = craftPan.getSourceArray(item);
                    // Item 658 goes to slot 2 and returns without refreshing options. Every other
                    // item goes to slot 0, and the options are refreshed.
                    if (item.id == 658) {
                        returnItemToBag(craftPan.craftSlots[2]);
                        array[(craftPan.craftSlots[2] = item).index] = null;
                        return;
                    }
                    returnItemToBag(craftPan.craftSlots[0]);
                    array[(craftPan.craftSlots[0] = item).index] = null;
                    craftPan.refreshOptions();
                } catch (Exception ex) {
                    Util.logError(ex);
                }
                return;
            case 166:
                clearHandlers();
                removeFromArray(((CraftingPanel) caller).craftSlots);
                return;
            case 167:
                clearHandlers();
                try {
                    Packet wp = Packet.startSmallK((byte) -20);
                    wp.sendIfReady();
                } catch (Exception ex) {
                }
                return;
            case 168:
                clearHandlers();
                // Reset asks first. Answer 2007 sends the reset packet; 2008 only closes the
                // panel.
                Game.getInstance().screenManager.pushPanel(Strings.resetConfirm, 2007, 2008, this);
                return;
            case 169: {
                clearHandlers();
                // Two fixed options with ids 30000 and 30001. Their labels and ids are copied into
                // parallel arrays for a popup tied to the item's slot index. That popup becomes
                // the host's modal dialog at this panel's position.
                Vector options = new Vector();
                options.addElement(new PriorityItem(30000, Strings.optionKeep));
                options.addElement(new PriorityItem(30001, Strings.optionGive));
                if (options.size() > 0) {
                    String[] labels = new String[options.size()];
                    short[] ids = new short[options.size()];
                    for (int i = 0; i < options.size(); i++) {
                        PriorityItem option = (PriorityItem) options.elementAt(i);
                        labels[i] = option.name;
                        ids[i] = (short) option.priority;
                    }
                    ComponentHost cp = caller;
                    cp.modalDialog = TileItemRenderer.createStatusPopup(cp, x, this.y,
                            new ActionData(item.index, ids, labels));
                }
                return;
            }
            case 170:
                clearHandlers();
                try {
                    CraftScreen craftScreen = (CraftScreen) caller;
                    Item[] array = craftScreen.getSourceArray(item);
                    returnItemToBag(craftScreen.equipSlots[0]);
                    array[(craftScreen.equipSlots[0] = item).index] = null;
                } catch (Exception ex) {
                    Util.logError(ex);
                }
                return;
            case 171:
                clearHandlers();
                removeFromArray(((CraftScreen) caller).equipSlots);
                return;
            case 172:
                Game.getInstance().screenManager.pushLabel(Strings.shopItemInfo, 2009, this);
                return;
            case 173: {
                String text;
                if (item.isEvolveStone()) {
                    // Evolve stones are numbered from item 476: id 478 gives 3, which fills the
                    // template. Then "%" becomes formatNumber(400) and "!" becomes
                    // formatNumber(4000).
                    int situationIdx = item.id - 476 + 1;
                    String param = "" + situationIdx;
                    String situation = Util.format(Strings.evolveInfoTemplate, param);
                    int val = 100 * (situationIdx + 1);
                    text = situation.replace("%", Util.formatNumber(val));
                    text = text.replace("!", Util.formatNumber(1000 * (situationIdx + 1)));
                } else if (item.getEvolveStars() > 0) {
                    // Example: 2 stars give formatNumber(400000) for "%" and formatNumber(1000)
                    // for "!". The awaken branch uses 250000 and 100 per star instead.
                    int starCount = item.getEvolveStars();
                    String param = "" + starCount;
                    text = Util.format(Strings.starInfoTemplate, param);
                    text = text.replace("%", Util.formatNumber(200000 * starCount));
                    text = text.replace("!", Util.formatNumber(500 * starCount));
                } else if (item.getAwakenStars() > 0) {
                    int starCount = item.getAwakenStars();
                    String param = "" + starCount;
                    text = Util.format(Strings.awakenInfoTemplate, param);
                    text = text.replace("%", Util.formatNumber(250000 * starCount));
                    text = text.replace("!", Util.formatNumber(100 * starCount));
                } else {
                    // Other items show nothing, and the panel stays open.
                    return;
                }
                Game.getInstance().screenManager.pushLabel(text, 2009, this);
                return;
            }
            case 174:
                Game.getInstance().screenManager.pushLabel(Strings.donorInfo, 2009, this);
                return;
            case 175:
                if (item.getUpgradeTarget() != -1) {
                    Game.getInstance().screenManager.pushLabel(Strings.upgradeInfo, 2010, this);
                }
                return;
            case 2000:
                GameClient.getInstance2();
                // Answers from prompts opened by the commands above; the commands that opened the
                // prompts for 2000 to 2006 already closed the panel.
                GameClient.sendToggle(item, false);
                return;
            case 2001:
                GameClient.getInstance2();
                GameClient.sendPickup(item);
                return;
            case 2002:
                sendBindRequest();
                return;
            case 2003:
                try {
                    Packet wp = new Packet((byte) 98);
                    // Relies on target, which is set only for listings.
                    wp.writeLong(target.timestamp);
                    wp.sendIfReady();
                } catch (Exception ex) {
                    Util.logError(ex);
                }
                return;
            case 2005:
                confirmDrop();
                return;
            case 2006:
                sendRemoveRequest();
                return;
            case 2007:
                clearHandlers();
                try {
                    Packet wp = Packet.startSmallK((byte) -21);
                    wp.sendIfReady();
                } catch (Exception ex) {
                }
                return;
            case 2008:
                clearHandlers();
                return;
            case 2009:
                clearHandlers();
                try {
                    // Info answers send the template type: 2009 with packet -12, 2010 with packet
                    // 0.
                    Packet wp = Packet.startSmallK((byte) -12);
                    wp.writeByte(item.getTemplate().type);
                    wp.sendIfReady();
                } catch (Exception ex) {
                }
                return;
            case 2010:
                clearHandlers();
                try {
                    Packet wp = Packet.startSmallK((byte) 0);
                    wp.writeByte(item.getTemplate().type);
                    wp.sendIfReady();
                } catch (Exception ex) {
                }
                return;
            default:
                return;
        }
    }

    /**
     * Hit regions for input: one per button, or only the close button when expanded. After those
     * come a region over the scroll window (1010) and one over the whole panel (1011), both tied
     * to tooltipPanel.
     */
    @Override
    public final Vector getButtons() {
        Vector v = new Vector();
        if (expanded) {
            v.addElement(buttonViews[0].createRegion(buttons[0].commandId, this));
        } else {
            for (int i = 0; i < buttonViews.length; i++) {
                v.addElement(buttonViews[i].createRegion(buttons[i].commandId, this));
            }
        }
        v.addElement(new Event2(1010
                , tooltipPanel.x, tooltipPanel.y
                , tooltipPanel.x + tooltipPanel.width, tooltipPanel.y + tooltipPanel.height
                , tooltipPanel, this));
        v.addElement(new Event2(1011
                , 0, 0
                , width, height
                , tooltipPanel, this));
        return v;
    }

    /**
     * Finds the first entry equal to item, writes item back into the avatar array for its
     * container at its own index, and empties that entry. Later duplicates are left in place; with
     * no match nothing changes.
     */
    public final void removeFromArray(Item[] arr) {
        for (int i = 0; i < arr.length; i++) {
            if (arr[i] != null && arr[i].equals(item)) {
                Avatar.getInstance().getSlotArray(item.container)[item.index] = item;
                arr[i] = null;
                return;
            }
        }
    }

    /**
     * Puts item back into the avatar array for its container at its own index. Null stands for an
     * empty slot and does nothing.
     */
    public static void returnItemToBag(Item item) {
        if (item != null) {
            Avatar.getInstance().getSlotArray(item.container)[item.index] = item;
        }
    }

    /**
     * Refreshes button bounds and the scroll window, advances the star shimmer, turns pendingText
     * into rows, and moves the tutorial pointer.
     */
    public final void startWorkers() {
        if (expanded) {
            for (int i = 1; i < buttons.length; i++) {
                buttons[i].setHidden(true);
            }
        }
        Popup.updateBounds(buttons, buttonViews);
        tooltipPanel.update();

        // Shimmer speed depends on the level: +8 to +11 advance every fifth tick, +12 to +16 every
        // fourth, +17 and up every third. animFrame wraps to 0 once it passes upgrade / 2, or
        // upgrade - 8 from +17; +10 cycles through 0 to 5.
        if (item.upgrade >= 8 && item.upgrade <= 11
                && Game.getInstance().tick % 5 == 0) {
            animFrame++;
            if (animFrame > item.upgrade / 2) {
                animFrame = 0;
            }
        } else if (item.upgrade >= 12 && item.upgrade <= 16
                && Game.getInstance().tick % 4 == 0) {
            animFrame++;
            if (animFrame > item.upgrade / 2) {
                animFrame = 0;
            }
        } else if (item.upgrade >= 17
                && Game.getInstance().tick % 3 == 0) {
            animFrame++;
            if (animFrame > item.upgrade - 8) {
                animFrame = 0;
            }
        }

        if (pendingText != null) {
            // A new item holding the text in extraData supplies the effects. Its rows are appended
            // to this panel, and tooltipPanel is rebuilt.
            Item dummy = new Item();
            dummy.extraData = pendingText;
            addEffectLines(dummy.getEffects());
            pendingText = null;
        }

        Game.getInstance();
        // The pointer is placed only when the game is not loading and this panel is the host's
        // modal dialog.
        if (!Game.isLoading() && host.modalDialog == this) {
            // tutorial: point the hint arrow at the button to press
            MapPoint questPoint = GameClient.getInstance2().getQuestTarget();
            ComponentHost host = this.host;
            Cursor2 keyIcon = null;
            // Starts at the panel's bottom-right corner, offset by the host's position. Each case
            // moves it 35 or 70 pixels left, and it is drawn 12 pixels above the bottom.
            int capX = host.x + x + width;
            int capY = host.y + this.y + height;

            // mode2 selects the tutorial step and positionIndex the sub-step; most cases also
            // require a matching item id or type.
            switch (GameClient.getInstance2().mode2) {
                case 1:
                    if (GameClient.getInstance2().positionIndex == 0
                            && (item.id == 28 || item.id == 188)) {
                        keyIcon = Game.getInstance().cursor;
                        capX -= 35;
                    } else if (GameClient.getInstance2().positionIndex == 1 && item.id == 378) {
                        keyIcon = Game.getInstance().cursor;
                        capX -= 70;
                    }
                    break;
                case 2:
                    if (GameClient.getInstance2().positionIndex == 1 && item.id == 194) {
                        keyIcon = Game.getInstance().cursor;
                        capX -= 70;
                    }
                    break;
                case 3:
                    if (GameClient.getInstance2().positionIndex == 1) {
                        keyIcon = Game.getInstance().cursor;
                        capX -= 35;
                    } else if (GameClient.getInstance2().positionIndex == 4 && item.id == 379) {
                        keyIcon = Game.getInstance().cursor;
                        capX -= 70;
                    }
                    break;
                case 4:
                    if (GameClient.getInstance2().positionIndex == 0 && item.getTemplate().type == 24) {
                        keyIcon = Game.getInstance().cursor;
                        capX -= 35;
                    }
                    break;
                case 6:
                    // This step, like step 11, also needs the avatar to stand on the quest target
                    // tile.
                    if (GameClient.getInstance2().positionIndex >= 0
                            && item.id == 380
                            && questPoint != null
                            && Avatar.getInstance().x == questPoint.tileX
                            && Avatar.getInstance().y == questPoint.tileY) {
                        keyIcon = Game.getInstance().cursor;
                        capX -= 35;
                    }
                    break;
                case 8: {
                    Item equipped = Avatar.getInstance().findEquipped();
                    if (GameClient.getInstance2().positionIndex == 1
                            && equipped != null && item.id == equipped.id) {
                        keyIcon = Game.getInstance().cursor;
                        capX -= 35;
                    }
                    break;
                }
                case 9:
                    if (GameClient.getInstance2().positionIndex == 10
                            && this.host instanceof EnhanceScreen) {
                        EnhanceScreen screen = (EnhanceScreen) this.host;
                        if (screen.getSelectedTab() == screen.maxIndex()) {
                            // On the enhance screen's last tab, items other than types 1 and 21
                            // only make the cursor visible, without moving it. Unbound items point
                            // 70 pixels left; bound items, and other tabs, point 35 pixels left.
                            if (item.getTemplate().type != 1
                                    && item.getTemplate().type != 21) {
                                Game.getInstance().cursor.visible = true;
                                break;
                            }
                            if (!item.bound) {
                                keyIcon = Game.getInstance().cursor;
                                capX -= 70;
                                break;
                            }
                        }
                        keyIcon = Game.getInstance().cursor;
                        capX -= 35;
                    }
                    break;
                case 10:
                    if (GameClient.getInstance2().positionIndex == 5
                            && this.host instanceof ItemBagScreen) {
                        keyIcon = Game.getInstance().cursor;
                        capX -= 70;
                    }
                    break;
                case 11:
                    if (this.host instanceof MapScreen
                            && item.id == 383
                            && questPoint != null
                            && Avatar.getInstance().x == questPoint.tileX
                            && Avatar.getInstance().y == questPoint.tileY) {
                        keyIcon = Game.getInstance().cursor;
                        capX -= 35;
                    }
                    break;
                default:
                    break;
            }

            if (keyIcon != null) {
                keyIcon.setPosition(capX, capY - 12);
                Game.getInstance().cursor.visible = true;
            }
        }
    }

    /**
     * Re-runs init at the current position with the same host, item and flags. lines is cleared
     * first because init only appends.
     */
    public final void rebuild() {
        lines.clear();
        init(x, y, flags, host, item);
    }

    /**
     * Compact mode: 220 wide for type 100 and 250 otherwise, 120 high, with the scroll window
     * rebuilt for the current rows. The hidden buttons take effect in startWorkers.
     */
    public final void expand() {
        expanded = true;
        setSize(item.getTemplate().type == 100 ? 220 : 250, 120);
        tooltipPanel = new ScrollBar((byte) 1, 4, 4, width - 25, 105, 15, lines.size() + 1);
    }

    /**
     * Returns the first button labelled preview or split, or null when there is none.
     */
    public final Button findSplitButton() {
        for (int i = 0; i < buttons.length; i++) {
            if (buttons[i].label.equals(Strings.previewLabel) || buttons[i].label.equals(Strings.splitLabel)) {
                return buttons[i];
            }
        }
        return null;
    }

    /**
     * True only on a map screen's tab 0, in category 0, for equipment.
     */
    public final boolean isEquipView() {
        if (host instanceof MapScreen) {
            MapScreen ms = (MapScreen) host;
            if (ms.getSelectedTab() == 0 && ms.getCategory() == 0 && item.isEquipment()) {
                return true;
            }
        }
        return false;
    }

    /**
     * Removes this panel from the host, plus the context menu if there is one; no item is moved.
     */
    public final void clearHandlers() {
        host.removeChild(this);
        if (secondaryPanel != null) {
            host.removeChild(secondaryPanel);
        }
    }

    /**
     * Bind request by slot index; send errors are logged.
     */
    public final void sendBindRequest() {
        try {
            Packet wp = new Packet((byte) 36);
            wp.writeInt(item.index);
            wp.sendIfReady();
        } catch (Exception ex) {
            Util.logError(ex);
        }
    }

    /**
     * If an item with the same id is already placed, it is swapped out: the old item returns to
     * the source array and the new one takes its slot. Otherwise the first empty slot is used;
     * when all are full, a notice shows and the item stays. Exceptions are dropped without
     * logging.
     */
    public final void placeInSoulSlots() {
        try {
            SoulScreen panel = (SoulScreen) host;
            Item[] itemList = panel.getSourceArray(item);
            boolean found = false;
            for (int i = 0; i < panel.slots.length; i++) {
                if (panel.slots[i] != null) {
                    if (panel.slots[i].id == item.id) {
                        // swap with the item of the same kind
                        itemList[panel.slots[i].index] = panel.slots[i];
                        panel.slots[i] = item;
                        itemList[item.index] = null;
                        return;
                    }
                }
            }
            for (int i = 0; i < panel.slots.length; i++) {
                if (panel.slots[i] == null) {
                    panel.slots[i] = item;
                    found = true;
                    break;
                }
            }
            if (!found) {
                Game.getInstance().screenManager.showNotice(Strings.soulSlotsFull, -65536);
            } else {
                itemList[item.index] = null;
            }
        } catch (Exception ex2) {
        }
    }

    /**
     * Type 13 items always replace hand slot 0; other items take the first free bag slot. The
     * source entry is cleared only after a successful placement.
     */
    public final void placeInCraftMenuSlots() {
        try {
            CraftMenu panel = (CraftMenu) host;
            Item[] array4 = panel.getSourceArray(item);
            boolean added = false;
            if (item.getTemplate().type == 13) {
                returnItemToBag(panel.handSlots[0]);
                array4[(panel.handSlots[0] = item).index] = null;
            } else {
                for (int i = 0; i < panel.bagItems.length; i++) {
                    if (panel.bagItems[i] == null) {
                        panel.bagItems[i] = item;
                        added = true;
                        break;
                    }
                }

                if (!added) {
                    Game.getInstance().screenManager.showNotice(Strings.craftSlotsFull, -65536);
                    return;
                }
            }
            array4[item.index] = null;
        } catch (Exception ex2) {
            Util.logError(ex2);
        }
    }

    public final void placeInHomeSlots() {
        try {
            HomeScreen panel = (HomeScreen) host;
            Item[] array4 = panel.getSourceArray(item);
            // count tallies occupied slots, and an item whose id is already placed is rejected.
            // Placement needs a free slot and fewer placed items than the client's slotLimit, so
            // with a limit of 3 and two placed, a third is accepted.
            int count = 0;
            for (int i = 0; i < panel.materialSlots.length; i++) {
                Item panSlot = panel.materialSlots[i];
                if (panSlot != null) {
                    count++;
                    if (panSlot.id == item.id) {
                        Game.getInstance().screenManager.showNotice(
                                item.getName() + " " + Strings.alreadyAdded, -65536);
                        return;
                    }
                }
            }
            boolean added = false;
            for (int i = 0; i < panel.materialSlots.length; i++) {
                if (panel.materialSlots[i] == null) {
                    added = true;
                    break;
                }
            }
            if (!added || count >= GameClient.getInstance2().slotLimit) {
                Game.getInstance().screenManager.showNotice(Strings.gardenFull, -65536);
                return;
            }
            for (int i = 0; i < panel.materialSlots.length; i++) {
                Item panSlot = panel.materialSlots[i];
                if (panSlot == null) {
                    panel.materialSlots[i] = item;
                    break;
                }
            }
            // After adding, the preview is set to the main slot's item.
            panel.setPreview(panel.mainSlots[0]);
            array4[item.index] = null;
        } catch (Exception ex2) {
            Util.logError(ex2);
        }
    }

    public final void placeInArmorSlots() {
        try {
            ArmorScreen panel = (ArmorScreen) host;
            Item[] array9 = panel.getSourceArray(item);
            // Equipment replaces the main slot, returning the old one; other items take the first
            // free material slot. Tool, ring and weapon screens follow the same rule.
            if (item.isEquipment()) {
                returnItemToBag(panel.mainSlots[0]);
                panel.mainSlots[0] = item;
            } else {
                boolean added = false;
                for (int i = 0; i < panel.materialSlots.length; i++) {
                    if (panel.materialSlots[i] == null) {
                        panel.materialSlots[i] = item;
                        added = true;
                        break;
                    }
                }
                if (!added) {
                    Game.getInstance().screenManager.showNotice(Strings.slotsFull, -65536);
                    return;
                }
            }
            array9[item.index] = null;
        } catch (Exception ex2) {
            Util.logError(ex2);
        }
    }

    /**
     * Container, forge, bag, sell and combine slots all take the first free entry and clear the
     * avatar inventory directly, rather than a source array chosen by the screen.
     */
    public final void placeInContainerSlots() {
        try {
            StorageScreen3 panel = (StorageScreen3) host;
            boolean added = false;
            for (int i = 0; i < panel.slots8.length; i++) {
                if (panel.slots8[i] == null) {
                    panel.slots8[i] = item;
                    added = true;
                    break;
                }
            }
            if (!added) {
                Game.getInstance().screenManager.showNotice(Strings.forgeSlotsFull, -65536);
            } else {
                Avatar.getInstance().inventory[item.index] = null;
            }
        } catch (Exception ex2) {
            Util.logError(ex2);
        }
    }

    public final void placeInCraftingWindowSlots() {
        try {
            CraftingWindow panel = (CraftingWindow) host;
            Item[] array4 = panel.getSourceArray(item);
            boolean added = false;
            // Main materials replace the selected slot, returning the previous one.
            if (item.isMainMaterial()) {
                returnItemToBag(panel.selectedSlots[0]);
                panel.selectedSlots[0] = item;
            } else {
                // materials of another kind are cleared first
                for (int i = 0; i < panel.inventorySlots.length; i++) {
                    // If any material with a different id is present, all material slots are
                    // returned to the bag first, so the slots hold only one kind.
                    Item slotItem = panel.inventorySlots[i];
                    if (slotItem != null && slotItem.id != item.id) {
                        panel.returnItemsToBag();
                        break;
                    }
                }
                for (int i = 0; i < panel.inventorySlots.length; i++) {
                    if (panel.inventorySlots[i] == null) {
                        panel.inventorySlots[i] = item;
                        added = true;
                        break;
                    }
                }

                if (!added) {
                    Game.getInstance().screenManager.showNotice(Strings.noFreeSlot, -65536);
                    return;
                }
            }
            array4[item.index] = null;
        } catch (Exception ex3) {
            Util.logError(ex3);
        }
    }

    public final void placeInForgeSlots() {
        try {
            ForgeScreen panel = (ForgeScreen) host;
            boolean added = false;
            for (int i = 0; i < panel.items.length; i++) {
                if (panel.items[i] == null) {
                    panel.items[i] = item;
                    added = true;
                    break;
                }
            }
            if (!added) {
                Game.getInstance().screenManager.showNotice(Strings.forgeSlotsFull, -65536);
            } else {
                Avatar.getInstance().inventory[item.index] = null;
            }
        } catch (Exception ex2) {
            Util.logError(ex2);
        }
    }

    public final void placeInBagSlots() {
        try {
            ItemBagScreen panel = (ItemBagScreen) host;
            boolean added = false;
            for (int i = 0; i < panel.slots.length; i++) {
                if (panel.slots[i] == null) {
                    panel.slots[i] = item;
                    added = true;
                    break;
                }
            }
            if (!added) {
                Game.getInstance().screenManager.showNotice(Strings.forgeSlotsFull, -65536);
            } else {
                Avatar.getInstance().inventory[item.index] = null;
            }
        } catch (Exception ex2) {
            Util.logError(ex2);
        }
    }

    public final void placeInProductionSlots() {
        try {
            ProductionPanel panel = (ProductionPanel) host;
            Item[] array4 = panel.getSourceArray(item);
            // Types 68 to 71 use a single slot that is swapped; other types fill the first free
            // unit.
            if (panel.type != 68 && panel.type != 69
                    && panel.type != 70 && panel.type != 71) {
                boolean added = false;
                for (int i = 0; i < panel.units.length; i++) {
                    if (panel.units[i] == null) {
                        panel.units[i] = item;
                        added = true;
                        break;
                    }
                }
                if (!added) {
                    Game.getInstance().screenManager.showNotice(Strings.forgeSlotsFull, -65536);
                    return;
                }
            } else {
                returnItemToBag(panel.units[0]);
                panel.units[0] = item;
            }
            array4[item.index] = null;
        } catch (Exception ex2) {
            Util.logError(ex2);
        }
    }

    public final void placeInEnhanceSlots() {
        try {
            EnhanceScreen panel = (EnhanceScreen) host;
            Item[] array4 = panel.getSourceArray(item);
            // Item 162 goes to input 2, other non-equipment to the first free storage slot, and
            // equipment replaces input 0.
            if (item.id == 162) {
                returnItemToBag(panel.inputs[2]);
                panel.inputs[2] = item;
            } else if (!item.isEquipment()) {
                boolean added = false;
                for (int i = 0; i < panel.storage.length; i++) {
                    if (panel.storage[i] == null) {
                        panel.storage[i] = item;
                        added = true;
                        break;
                    }
                }
                if (!added) {
                    Game.getInstance().screenManager.showNotice(Strings.noFreeSlot, -65536);
                    return;
                }
            } else {
                returnItemToBag(panel.inputs[0]);
                panel.inputs[0] = item;
            }
            array4[item.index] = null;
        } catch (Exception ex3) {
            Util.logError(ex3);
        }
    }

    public final void placeInSellSlots() {
        try {
            SellScreen panel = (SellScreen) host;
            boolean added = false;
            for (int i = 0; i < panel.sellItems.length; i++) {
                if (panel.sellItems[i] == null) {
                    panel.sellItems[i] = item;
                    added = true;
                    break;
                }
            }
            if (!added) {
                Game.getInstance().screenManager.showNotice(Strings.noFreeSlot, -65536);
            } else {
                Avatar.getInstance().inventory[item.index] = null;
            }
        } catch (Exception ex2) {
            Util.logError(ex2);
        }
    }

    public final void placeInCombineSlots() {
        try {
            ItemCombineWindow panel = (ItemCombineWindow) host;
            boolean added = false;
            for (int i = 0; i < panel.inputSlots.length; i++) {
                if (panel.inputSlots[i] == null) {
                    panel.inputSlots[i] = item;
                    added = true;
                    break;
                }
            }
            if (!added) {
                Game.getInstance().screenManager.showNotice(Strings.combineSlotsFull, -65536);
            } else {
                Avatar.getInstance().inventory[item.index] = null;
            }
        } catch (Exception ex2) {
            Util.logError(ex2);
        }
    }

    public final void placeInToolSlots() {
        try {
            ToolScreen panel = (ToolScreen) host;
            Item[] array4 = panel.getSourceArray(item);
            // added starts as the equipment test and is then reused as the placement result for
            // materials.
            boolean added = item.isEquipment();
            if (added) {
                returnItemToBag(panel.mainSlots[0]);
                panel.mainSlots[0] = item;
            } else {
                for (int i = 0; i < panel.materialSlots.length; i++) {
                    if (panel.materialSlots[i] == null) {
                        panel.materialSlots[i] = item;

                        added = true;
                        break;
                    }
                }
                if (!added) {
                    Game.getInstance().screenManager.showNotice(Strings.slotsFull, -65536);
                    return;
                }
            }
            array4[item.index] = null;
        } catch (Exception ex2) {
            Util.logError(ex2);
        }
    }

    public final void placeInRingSlots() {
        try {
            RingScreen panel = (RingScreen) host;
            Item[] array4 = panel.getSourceArray(item);
            boolean added = item.isEquipment();
            if (added) {
                returnItemToBag(panel.mainSlots[0]);
                panel.mainSlots[0] = item;
            } else {
                for (int i = 0; i < panel.materialSlots.length; i++) {
                    if (panel.materialSlots[i] == null) {
                        panel.materialSlots[i] = item;

                        added = true;
                        break;
                    }
                }
                if (!added) {
                    Game.getInstance().screenManager.showNotice(Strings.slotsFull, -65536);
                    return;
                }
            }
            array4[item.index] = null;
        } catch (Exception ex2) {
            Util.logError(ex2);
        }
    }

    public final void placeInWeaponSlots() {
        try {
            WeaponScreen panel = (WeaponScreen) host;
            Item[] array4 = panel.getSourceArray(item);
            boolean added = item.isEquipment();
            if (added) {
                returnItemToBag(panel.mainSlots[0]);
                panel.mainSlots[0] = item;
            } else {
                for (int i = 0; i < panel.materialSlots.length; i++) {
                    if (panel.materialSlots[i] == null) {
                        panel.materialSlots[i] = item;

                        added = true;
                        break;
                    }
                }
                if (!added) {
                    Game.getInstance().screenManager.showNotice(Strings.slotsFull, -65536);
                    return;
                }
            }
            array4[item.index] = null;
        } catch (Exception ex2) {
            Util.logError(ex2);
        }
    }

    /**
     * Clears the avatar's selection, then asks the server to remove the item by slot index.
     */
    public final void sendRemoveRequest() {
        Avatar.getInstance().setSelected(false);

        try {
            Packet wp = new Packet((byte) 111);
            wp.writeInt(item.index);
            wp.sendIfReady();
        } catch (Exception ex) {
            Util.logError(ex);
        }
    }

    /**
     * Items that need a quantity open a quantity dialog on the team panel's owner. Unbound
     * equipment outside map type 21 asks first (answer 2001). Everything else is sent directly.
     */
    public final void useItem() {
        if (item.needsQuantity()) {
            ScreenManager oc = ((TeamPanel) host).owner;
            oc.push(new QuantityDialog(oc, item));
        } else if (item.isEquipment()
                && !item.bound
                && GameClient.getInstance2().getWorldInfo().mapType != 21) {
            Game.getInstance().screenManager.pushLabel(Strings.useConfirm, 2001, this);
        } else {
            GameClient.getInstance2();
            GameClient.sendPickup(item);
        }
    }

    /**
     * Draws a light box over the button whose hit region is pressed. originX, originY is the
     * panel's drawing origin when render started. Inside a ContextMenu the regions (getButtons)
     * are the menu's, so its presses count.
     */
    public final void drawHighlights(ScreenRenderer g, int originX, int originY) {
        TouchController presses = secondaryPanel != null ? secondaryPanel.touch : touch;
        // Returns when nothing is pressed or the pressed index lies past the button regions.
        if (presses == null || presses.selected < 0 || presses.selected >= buttonViews.length) {
            return;
        }
        ScrollBar view = buttonViews[presses.selected];
        // When expanded, only the close button can light up.
        if (view != null && (!expanded || presses.selected == 0)) {
            setOrigin(g, originX, originY);
            fillColorRect(g, view.x, view.y, view.width, view.height, 0x40FFFFFF);
        }
    }

    /**
     * True where the item is being traded rather than used (a listing to buy, or a shop or sell
     * screen): ContextMenu then opens the full panel instead of its one-tap action row.
     */
    public final boolean canSellHere() {
        return target != null || host instanceof ShopScreen || host instanceof SellScreen
                || host instanceof ItemGridPanel || host instanceof ShopItemPanel
                || host instanceof ItemCollectionScreen;
    }

    /**
     * Drops at once when the avatar needs no confirmation. Otherwise it asks, with 2006 for yes;
     * 2004 for no falls to the default case and does nothing.
     */
    public final void confirmDrop() {
        if (!Avatar.getInstance().needsDropConfirm()) {
            sendRemoveRequest();
        } else {
            Game.getInstance().screenManager.pushPanel(Strings.dropConfirm, 2006, 2004, this);
        }
    }
}
