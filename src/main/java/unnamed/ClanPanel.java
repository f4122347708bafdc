/*
 * Builds and runs a clan window on top of ChatConsole, whose tab content is drawn and handled only
 * while tabSelection.selected is 0. The constructor creates the widgets and a fourteen-cell slot
 * layout, then readState parses a server packet into the fields and rebuilds each tab's scroll
 * region. getButtons registers hit regions with numeric ids, handleInput interprets those ids, and
 * the menus it opens return opcodes to onEventFrom, which sends packets or pushes other screens.
 * render, getButtons and startWorkers all branch on the tab bar's selected index, 0 to 4: summary,
 * members, roster grid, slots with an info pane, and log. selectedIndex, pendingName and the
 * member vectors are shared between the menu handlers and the confirmations that follow them.
 */
package unnamed;

import java.util.Vector;

/**
 * Clan window: summary, members, roster, slots and log tabs under a chat console, with all data
 * held in public fields that readState fills.
 */
public final class ClanPanel extends ChatConsole {
    /**
     * Widgets are built before readState runs, because readState resizes rows, rebuilds memberGrid
     * and writes roleField.label; roleLabel is still null when roleField is created here.
     */
    public ClanPanel(ScreenManager screens, Packet read) {
        super(screens, 1, new String[]{Strings.clanTitle});
        this.owner = screens;
        this.expanded = false;
        this.setSize(300, 230);
        ActionData buttonDefinition = new ActionData(1001);
        buttonDefinition.setLabels(Strings.clanTabLabels);
        // The tab bar reports clicks with id 1001, which handleInput stores and turns into a tab
        // switch.
        this.tabBar = new ButtonMenu(buttonDefinition, this.width, 1, this.getDefaultHeight() - 3, 87, this.getContentY() + 8 - 2, 33, this);
        // Event id 100 from this checkbox reaches onEventFrom, which rebuilds the member list.
        this.onlineToggle = this.createTextBox(this.tabBar.getRightEdge() + 7, (this.getDefaultHeight() + this.getContentY()) - 25, Strings.onlineOnlyLabel, 100);
        // The online-only choice is kept per avatar under the key "clan" plus the avatar name;
        // refreshMemberList writes it back on every rebuild.
        this.onlineToggle.checked = FileStore.getBoolean("clan" + Avatar.getInstance().nameText);
        this.tabBar.addWidget(this.onlineToggle, 1);
        this.addToGroup(this.onlineToggle, 0);
        // Event id 102 from this checkbox makes onEventFrom copy its state into config flag 27.
        this.bulletinButton = this.createTextBox(this.tabBar.getRightEdge() + 87, this.getDefaultHeight() + this.getContentY() - 25, Strings.bulletinToggleLabel, 102);
        // Starts from config flag 27, the same flag that opcode 102 writes.
        this.bulletinButton.checked = ConfigStore.get().isSet(27);
        this.tabBar.addWidget(this.bulletinButton, 1);
        this.addToGroup(this.bulletinButton, 0);
        // Clicks on the role button arrive as id 1004 and open the role menu; its label is
        // replaced by readState.
        this.roleField = this.addLabel((this.width - 8 + 4) - 65, this.getDefaultHeight() + 28, this.roleLabel, this, 1004, 7);
        this.roleField.setSize(50, 22);
        this.addToGroup(this.roleField, 0);
        // Clicks on this button arrive as id 1005 and start the learn check for the selected slot;
        // startWorkers relabels and disables it.
        this.infoField = new Button(this.width - 56, this.height - 24, 0, 0, Strings.learnLabel, this, 1005, 7);
        this.infoField.setSize(50, 20);
        this.addToGroup(this.infoField, 0);
        this.tabBar.addWidget(this.infoField, 3);
        // The two checkboxes are moved after being added to the tab bar: the online toggle sits 85
        // px in from the right edge and the bulletin toggle another 87 px to its left.
        this.onlineToggle.setPosition(this.tabBar.getRightEdge() + (this.width - 8) - 85, this.getDefaultHeight() + this.getContentY() - 15);
        this.bulletinButton.setPosition((this.tabBar.getRightEdge() + (this.width - 8) - 85) - 87, this.getDefaultHeight() + this.getContentY() - 15);
        // One scroll region per tab label; entries 0, 1, 3 and 4 are filled later, and entry 2
        // stays null because the roster tab uses memberGrid instead.
        this.rows = new ScrollBar[buttonDefinition.labels.length];
        this.rowHeight = 29;
        this.selectedIndex = 0;
        // selectedIndex is borrowed as a fill counter here and ends at 14 (five cells in column 0
        // plus nine more), which is why it is reset after readState.
        this.slotPositions = new Element[14];
        // first column holds five slots stacked bottom-up, the other columns one slot each
        for (int i = 0; i < 10; i++) {
            if (i == 0) {
                for (int j = 4; j >= 0; j--) {
                    // With a 29 px cell, column 0 gets y offsets 116, 87, 58, 29, 0 in that order,
                    // so slot 0 is the bottom cell of the column.
                    this.slotPositions[this.selectedIndex] = Element.of(this.rowHeight * i, this.rowHeight * j);
                    this.selectedIndex++;
                }

            } else {
                // Columns 1 to 9 get a single cell on the top row, at x = 29, 58, … 261.
                this.slotPositions[this.selectedIndex] = Element.of(this.rowHeight * i, 0);
                this.selectedIndex++;
            }
        }

        // Each slot gets a one-cell 29×29 scroll region used only as a click target; getButtons
        // registers cell i under id 1200 + i.
        this.slotRows = new ScrollBar[this.slotPositions.length];
        int x = this.tabBar.getRightEdge() + 3;
        int top = this.tabBar.y + 7 + 27;
        for (int i = 0; i < this.slotRows.length; i++) {
            this.slotRows[i] = new ScrollBar((byte) 0, x + this.slotPositions[i].x, top + this.slotPositions[i].y, this.rowHeight, this.rowHeight, this.rowHeight, 1);
        }

        // Must follow the widget setup above, since readState reads tabBar.y and writes into rows
        // and roleField.
        readState(read);
        // Reopens the tab last chosen through id 1001, whose index handleInput stores in
        // GameClient.tileSize.
        this.tabBar.selectTab(GameClient.getInstance2().tileSize);
        this.onTabChanged(GameClient.getInstance2().brightness);
        this.selectedIndex = 0;
        // Slot 0 is shown on opening, so the slot tab starts with info text whenever at least one
        // item definition exists.
        this.showEntry(this.selectedIndex);
    }

    /**
     * Rebuilds visibleMembers and the member-tab scroll region; it reads listTop, so readState
     * must have set it first.
     */
    private void refreshMemberList() {
        this.visibleMembers.clear();
        // The online filter keeps only members whose visible flag came through as true in the
        // packet; unchecked, every member is copied in order.
        if (this.onlineToggle.checked) {
            for (int i = 0; i < this.members.size(); i++) {
                UiElement data = (UiElement) this.members.elementAt(i);
                if (data.visible) {
                    this.visibleMembers.add(data);
                }
            }

        } else {
            this.visibleMembers.addAll(this.members);
        }
        // Persists the checkbox on each rebuild, under the same key the constructor reads.
        FileStore.putBoolean("clan" + Avatar.getInstance().nameText, this.onlineToggle.checked);
        int i1 = this.width - 8;
        Game.getGame();
        Game.getGame();
        int top = this.listTop;
        Game.getGame();
        // rowHeight is a shared scratch value; member rows are 25 px, and readState puts it back
        // to 15 before building the log region.
        this.rowHeight = 25;
        // Six 25 px rows (150 px) are visible, with one cell per filtered member.
        this.rows[1] = new ScrollBar((byte) 1, this.tabBar.getRightEdge() + 7 + 2, top - 2 + 6, i1 - 14, this.rowHeight * 6, this.rowHeight, this.visibleMembers.size());
    }

    @Override
    public final void render(ScreenRenderer g) {
        super.render(g);
        if (this.tabSelection.selected == 0) {
            ButtonMenu tabs = this.tabBar;
            int tab = tabs.tabState.selected;
            if (tab == 0) {
                tabs.drawTabBackground(g, 61);
                this.setOrigin(g, this.x, this.y);
                this.drawClipped(g, this.rows[0]);
                // Summary lines sit on fixed cells of rows[0]: name, level, experience, points,
                // members, funds, wins and reward time in cells 0 to 7.
                TextRenderer.drawTextWithOffset(TextRenderer.STYLE_LARGE, g, Strings.clanNameLabel + this.clanName, 6, 7 + this.rows[0].cellSize * 0, 0, -1, 0);
                // A goal of 0 is treated as 1 to avoid dividing by zero; for example, progress 250
                // of goal 1000 shows as 25%.
                int j = this.progressGoal == 0 ? 1 : this.progressGoal;
                TextRenderer.drawTextWithOffset(TextRenderer.STYLE_LARGE, g, Strings.clanLevelLabel + this.rank + " + " + ((this.progress * 100) / j) + "%", 6, 7 + this.rows[0].cellSize * 1, 0, -1, 0);
                TextRenderer.drawTextWithOffset(TextRenderer.STYLE_LARGE, g, Strings.experienceLabel + Util.formatNumber(this.progress) + "/" + Util.formatNumber(this.progressGoal), 6, 7 + this.rows[0].cellSize * 2, 0, -1, 0);
                // Points are shown against getMaxPoints, for example 620/800 at rank 3.
                String s = Strings.pointsLabel + Util.formatNumber(this.points) + "/" + Util.formatNumber(this.getMaxPoints());
                TextRenderer.drawTextWithOffset(TextRenderer.STYLE_LARGE, g, s, 6, 7 + this.rows[0].cellSize * 3, 0, -1, 0);
                if (Avatar.getInstance().clanInfo != null) {
                    int max = this.getMaxPoints();
                    // The bracketed note is placed 10 px after the measured width of the points
                    // line, and it depends on whether points have reached the rank cap.
                    if (this.points >= max) {
                        TextRenderer.drawTextWithOffset(TextRenderer.STYLE_LARGE, g, "(" + Strings.pointsCappedNote + ")", 10 + TextRenderer.measureLines(TextRenderer.STYLE_LARGE, s), 6 + this.rows[0].cellSize * 3, 0, -16742145, 0);
                    } else {
                        TextRenderer.drawTextWithOffset(TextRenderer.STYLE_LARGE, g, "(" + Strings.pointsOpenNote + ")", 10 + TextRenderer.measureLines(TextRenderer.STYLE_LARGE, s), 6 + this.rows[0].cellSize * 3, 0, -3089954, 0);
                    }
                }
                // The member cap shown is rank * 2 + 16, for example 22 at rank 3, followed by the
                // server-sent limit value.
                TextRenderer.drawTextWithOffset(TextRenderer.STYLE_LARGE, g, Strings.membersLabel + this.members.size() + "/" + (this.rank * 2 + 16) + Util.format(Strings.memberLimitFormat, "" + this.limit), 6, 7 + this.rows[0].cellSize * 4, 0, -1, 0);
                TextRenderer.drawTextWithOffset(TextRenderer.STYLE_LARGE, g, Strings.fundsLabel + Util.formatNumber(this.funds) + Strings.fundsSuffix, 6, 7 + this.rows[0].cellSize * 5, 0, -1, 0);
                TextRenderer.drawTextWithOffset(TextRenderer.STYLE_LARGE, g, Strings.winsLabel + this.wins, 6, 7 + this.rows[0].cellSize * 6, 0, -1, 0);
                // Without clanInfo only the reward label is drawn, with no time after it.
                if (Avatar.getInstance().clanInfo != null) {
                    TextRenderer.drawTextWithOffset(TextRenderer.STYLE_LARGE, g, Strings.rewardTimeLabel + Util.formatTime(this.reward), 6, 7 + this.rows[0].cellSize * 7, 0, -1, 0);
                } else {
                    TextRenderer.drawTextWithOffset(TextRenderer.STYLE_LARGE, g, Strings.rewardTimeLabel, 6, 7 + this.rows[0].cellSize * 7, 0, -1, 0);
                }
                // Wrapped notes continue from cell 8, after the eight fixed lines, in a separate
                // colour.
                for (int l = 0; l < this.notes.length; l++) {
                    TextRenderer.drawTextWithOffset(TextRenderer.STYLE_LARGE, g, this.notes[l], 6, 7 + (8 + l) * this.rows[0].cellSize, 0, -2560, 0);
                }

                this.drawContent(g);
                this.rows[0].drawScrollIndicator(g, -12, -5);
            } else if (tab == 1) {
                tabs.drawTabBackground(g, 61);
                this.drawMembers(g);
            } else if (tab == 2) {
                tabs.drawTabBackground(g, 61);
                this.drawRoster(g);
            } else if (tab == 3) {
                // Slot and log tabs pass a different background value to the tab bar than the
                // first three tabs.
                tabs.drawTabBackground(g, -11);
                this.drawSlots(g);
            } else if (tab == 4) {
                tabs.drawTabBackground(g, -11);
                this.drawLog(g);
            }
        }
    }

    @Override
    public final void handleInput(Event2 event, int x, int y) {
        super.handleInput(event, x, y);
        if (this.tabSelection.selected == 0) {
            int b = event.id;
            if (b >= 1200 && b < 1300) {
                // A negative selectedIndex means the click hit no cell, so it is ignored.
                if (event.source.selectedIndex < 0) {
                    return;
                } else {
                    // The slot index is the id minus 1200, so id 1203 selects slot 3; slots past
                    // the last item definition clear infoLines, and drawSlots then shows the
                    // no-selection message.
                    this.selectedIndex = b - 1200;
                    if (this.selectedIndex < Game.getGame().itemDefs.length) {
                        this.showEntry(this.selectedIndex);
                        return;
                    } else {
                        this.infoLines = null;
                        return;
                    }
                }
            } else if (b != 1001) {
                if (b != 1010) {
                    if (b != 5001) {
                        if (b == 1004) {
                            Vector entries = new Vector();
                            // The role menu depends on myRole: role 5 gets opcodes 60, 61, 62;
                            // role 4 gets 60, 62, 63; any other role gets 62 and 63. onEventFrom
                            // handles them.
                            if (this.myRole == 5) {
                                entries.addElement(new PriorityItem(60, Strings.clanMessageOption));
                                entries.addElement(new PriorityItem(61, Strings.clanFundsOption));
                                entries.addElement(new PriorityItem(62, Strings.clanDialogOption));
                            } else if (this.myRole == 4) {
                                entries.addElement(new PriorityItem(60, Strings.clanMessageOption));
                                entries.addElement(new PriorityItem(62, Strings.clanDialogOption));
                                entries.addElement(new PriorityItem(63, Strings.leaveClanOption));
                            } else {
                                entries.addElement(new PriorityItem(62, Strings.clanDialogOption));
                                entries.addElement(new PriorityItem(63, Strings.leaveClanOption));
                            }

                            if (entries.size() > 0) {
                                String[] options = new String[entries.size()];
                                short[] priorities = new short[entries.size()];

                                // Labels and opcodes are copied into parallel arrays so the popup
                                // can return the opcode matching the chosen label.
                                for (int i = 0; i < entries.size(); ++i) {
                                    PriorityItem entry = (PriorityItem) entries.elementAt(i);
                                    options[i] = entry.name;
                                    priorities[i] = (short) entry.priority;
                                }

                                entries.size();
                                Game.getGame();
                                // The ActionData id is 0 because these options do not refer to a
                                // member; the popup opens below the role button.
                                this.modalDialog = TileItemRenderer.createStatusPopup(this, this.roleField.x - this.roleField.width / 2, this.roleField.y + 25, new ActionData(0, priorities, options));
                            }
                        } else if (b != 1005) {
                            switch (b) {
                                // Confirmation for the opcode 58 dialog: sends the name saved in
                                // pendingName, and sends nothing if no name was saved.
                                case 2001:
                                    try {
                                        if (this.pendingName != null) {
                                            Packet stats = Packet.startSmallK((byte) -97);
                                            stats.writeString(this.pendingName);
                                            stats.sendIfReady();
                                        }
                                        break;
                                    } catch (Exception e) {
                                        return;
                                    }
                                case 2002:
                                    // Confirmation for requestLeave(true): calling it with false
                                    // sends the leave packet itself.
                                    this.requestLeave(false);
                                    return;
                                case 2003:
                                    try {
                                        // Confirmation for the learn dialog: sends the kind of the
                                        // definition at the currently selected slot.
                                        LayoutSpec sd = Game.getGame().itemDefs[this.selectedIndex];
                                        Packet stats = Packet.startSmallK((byte) -68);
                                        stats.writeByte(sd.kind);
                                        stats.sendIfReady();
                                        break;
                                    } catch (Exception e) {
                                        return;
                                    }
                                case 2004:
                                    try {
                                        // Confirmation for opcode 65: the same packet type as
                                        // sendMemberAction, with role byte 5 and pendingName in
                                        // place of an indexed member.
                                        Packet stats = Packet.startSmallK((byte) -99);
                                        stats.writeString(this.pendingName);
                                        stats.writeByte(5);
                                        stats.sendIfReady();
                                        break;
                                    } catch (Exception e) {
                                        return;
                                    }
                                default:
                                    break;
                            }
                        } else {
                            try {
                                // Only role 5 can learn; the definition's offsetY is treated as
                                // the cost and scale as the required rank, so funds 400 against a
                                // cost of 500 shows the not-enough-funds alert before rank is
                                // checked.
                                if (this.myRole == 5) {
                                    LayoutSpec sd = Game.getGame().itemDefs[this.selectedIndex];
                                    if (this.funds < sd.offsetY) {
                                        Game.getInstance().screenManager.showAlert(Strings.notEnoughFundsMessage, -65536);
                                    } else if (this.rank < sd.scale) {
                                        Game.getInstance().screenManager.showAlert(Strings.rankTooLowMessage, -65536);
                                    } else {
                                        ScreenManager alert = Game.getInstance().screenManager;
                                        String msg = Util.format(Strings.confirmLearnFormat, Util.formatNumber(sd.offsetY));
                                        // The confirmation returns id 2003 back into handleInput.
                                        alert.pushLabel(msg, 2003, this);
                                    }
                                }
                            } catch (Exception e) {
                                return;
                            }
                        }
                    } else {
                        // The grid selection is cleared and the clicked index is then written back
                        // to the event source, so only the current click stays selected; the
                        // tooltip opens only for an index inside the roster.
                        int selected = event.source.selectedIndex;
                        this.memberGrid.selectedIndex = -1;
                        event.source.selectedIndex = selected;
                        if (selected >= 0 && selected < this.roster.size()) {
                            this.modalDialog = TileItemRenderer.getTileItemTooltip(event, this, (Item) this.roster.get(event.source.selectedIndex));
                        }
                    }
                } else {
                    // Member rows open the member menu at the click point; the index is relative
                    // to visibleMembers, which getMember matches while tab 1 is open.
                    int selected = event.source.selectedIndex;
                    if (selected >= 0) {
                        this.showMemberMenu(selected, x, y);
                        return;
                    }
                }
            } else if (event.source.selectedIndex >= 0) {
                // The tab index is stored as a byte in GameClient.tileSize, which the constructor
                // reads to reopen the same tab.
                GameClient.getInstance2().tileSize = (byte) event.source.selectedIndex;
                this.tabBar.selectTab(event.source.selectedIndex);
            }
        }
    }

    @Override
    public final Vector getButtons() {
        Vector components = super.getButtons();
        if (this.tabSelection.selected == 0) {
            components.addElement(this.tabBar.getTabButton());
            int tab = this.tabBar.tabState.selected;
            if (tab != 0) {
                if (tab != 1) {
                    if (tab != 2) {
                        if (tab == 3) {
                            if (this.infoLines != null) {
                                // The info pane and the log use ids 1011 and 1003, which match no
                                // branch in handleInput here.
                                components.addElement(this.rows[3].createRegion(1011, this));
                            }

                            for (int i = 0; i < this.slotRows.length; ++i) {
                                // The fourteen slot cells are registered as ids 1200 to 1213, in
                                // the same order as slotPositions.
                                components.addElement(this.slotRows[i].createRegion(1200 + i, this));
                            }
                        } else if (tab == 4) {
                            components.addElement(this.rows[4].createRegion(1003, this));
                        }
                    } else {
                        components.addElement(this.memberGrid.createRegion(5001, this));
                    }
                } else {
                    components.addElement(this.rows[tab].createRegion(1010, this));
                }
            } else {
                components.addElement(this.rows[tab].createRegion(1003, this));
            }
        }

        return components;
    }

    @Override
    public final void onTabChanged(int tabIndex) {
        super.onTabChanged(tabIndex);
        if (this.modeTabs != null && this.tabSelection.selected == this.getChatTabIndex()) {
            this.modeTabs.select(CHANNEL_PRIVATE);
            this.refreshSettings();
        }

        if (this.tabBar != null) {
            this.tabBar.refreshTabs();
            if (tabIndex == 0) {
                // Returning to tab 0 re-selects the tab bar's current tab so its widgets are
                // refreshed.
                this.tabBar.selectTab(this.tabBar.tabState.selected);
            }
        }

    }

    /**
     * Builds the info text for one slot into infoLines and sizes rows[3] to fit it; indexes past
     * the item definitions clear the pane.
     */
    public void showEntry(int index) {
        this.selectedIndex = index;
        if (index >= Game.getGame().itemDefs.length) {
            this.infoLines = null;
        } else {
            // A slot counts as owned when its kind is in allowedIds; any role other than 5 always
            // counts as owned, so non-leaders never see the cost line.
            boolean owned = this.allowedIds.contains(Game.getGame().itemDefs[this.selectedIndex].kind);
            if (this.myRole != 5) {
                owned = true;
            }

            this.selectedEntry = Game.getGame().itemDefs[index];
            Vector lines = new Vector();
            lines.addElement(ColorCodes.getMocCode() + this.selectedEntry.name);
            if (this.selectedEntry.caption != null && this.selectedEntry.caption.length() > 0) {
                lines.addElement(this.selectedEntry.caption);
            }

            if (!owned) {
                lines.addElement(ColorCodes.getYellowCode() + Strings.costPrefix + " " + Util.formatNumber(Game.getInstance().itemDefs[index].offsetY) + " " + Strings.costSuffix);
            }

            lines.addElement(ColorCodes.getGreenCode2() + Strings.effectsHeader);
            this.addTooltipLines(lines, this.selectedEntry);
            Vector wrapped = new Vector();

            // The first line (the coloured name) is wrapped at 180 px in the small style and every
            // later line in the large style.
            for (int i = 0; i < lines.size(); ++i) {
                String line = String.valueOf(lines.elementAt(i));
                Vector parts;
                int k;
                if (i == 0) {
                    parts = TextRenderer.wrapLines(TextRenderer.STYLE_SMALL, line, 180);

                    for (k = 0; k < parts.size(); ++k) {
                        wrapped.add(new PriorityItem(0, (String) parts.elementAt(k)));
                    }
                } else {
                    parts = TextRenderer.wrapLines(TextRenderer.STYLE_LARGE, line, 180);

                    for (k = 0; k < parts.size(); ++k) {
                        wrapped.add(new PriorityItem(1, (String) parts.elementAt(k)));
                    }
                }
            }

            PriorityItem[] items = new PriorityItem[wrapped.size()];
            String joined = "";

            for (int i = 0; i < wrapped.size(); ++i) {
                items[i] = (PriorityItem) wrapped.elementAt(i);
                // Wrapped pieces are joined with CRLF and wrapped again to the pane width (width −
                // 78), so infoLines holds the final display rows.
                joined = joined + items[i].name;
                if (i < items.length - 1) {
                    joined = joined + "\r\n";
                }
            }

            this.infoLines = TextRenderer.wrapToArray(TextRenderer.STYLE_LARGE, joined, this.width - 8 - 70);
            // 15 px rows in a 105 px pane give seven visible lines, with one cell per info line.
            this.rows[3] = new ScrollBar((byte) 1, this.tabBar.getRightEdge() + 35, this.tabBar.y + 8 - 1 + 61 + 1, this.width - 8 - 36, 105, 15, this.infoLines.length);
        }
    }

    /**
     * Builds the per-member popup; idx becomes the ActionData id that onEventFrom resolves again
     * through getMember. Your own entry gets no options, so no popup opens for it.
     */
    public final void showMemberMenu(int idx, int x, int y) {
        Vector entries = new Vector();
        UiElement data = this.getMember(idx);
        if (!data.label.equals(Avatar.getInstance().nameText)) {
            // Role 5 can demote a member whose flags are above 0; otherwise it can transfer
            // leadership or promote to role 4 or 3. It can also use opcodes 58 and 59 on any other
            // member.
            if (this.myRole == 5) {
                if (data.flags > 0) {
                    entries.addElement(new PriorityItem(55, Strings.demoteOption));
                } else {
                    entries.addElement(new PriorityItem(65, Strings.transferLeaderOption));
                    entries.addElement(new PriorityItem(56, Strings.promoteOfficerOption));
                    entries.addElement(new PriorityItem(57, Strings.promoteOption));
                }

                entries.addElement(new PriorityItem(58, Strings.kickOption));
                entries.addElement(new PriorityItem(59, Strings.memberInputOption));
            } else if (this.myRole == 4 && data.flags <= 3) {
                if (data.flags > 0) {
                    entries.addElement(new PriorityItem(55, Strings.demoteOption));
                } else {
                    entries.addElement(new PriorityItem(57, Strings.promoteOption));
                }

                entries.addElement(new PriorityItem(58, Strings.kickOption));
            }

            // The enable/disable toggle appears only when your role is above 0 and above the
            // member's; for example, role 4 can toggle a role 3 member but not a role 4 member.
            if (this.myRole > 0 && this.myRole > data.flags) {
                if (data.enabled) {
                    entries.addElement(new PriorityItem(64, Strings.disableMemberOption));
                } else {
                    entries.addElement(new PriorityItem(64, Strings.enableMemberOption));
                }
            }

            // The ignore option is left out when the name is already ignored; private message,
            // whisper and trade are always offered for other members.
            if (!GameClient.getInstance2().isIgnored(data.label)) {
                entries.addElement(new PriorityItem(51, Strings.ignoreOption));
            }

            entries.addElement(new PriorityItem(52, Strings.privateMessageOption));
            entries.addElement(new PriorityItem(53, Strings.whisperOption));
            entries.addElement(new PriorityItem(54, Strings.tradeOption));
        }

        if (entries.size() > 0) {
            String[] options = new String[entries.size()];
            short[] priorities = new short[entries.size()];

            for (int i = 0; i < entries.size(); ++i) {
                PriorityItem entry = (PriorityItem) entries.elementAt(i);
                options[i] = entry.name;
                priorities[i] = (short) entry.priority;
            }

            this.modalDialog = TileItemRenderer.createStatusPopup(this, x + 25, y, new ActionData(idx, priorities, options));
        }

    }

    /**
     * Appends the rank requirement line, shown in red when the clan rank is below the entry's
     * scale, then one line per effect description.
     */
    public final void addTooltipLines(Vector lines, LayoutSpec entry) {
        if (this.rank < entry.scale) {
            lines.addElement(ColorCodes.getRedCode() + Strings.requirementLabels[3] + entry.scale);
        } else {
            lines.addElement(ColorCodes.getWhiteCode() + Strings.requirementLabels[3] + entry.scale);
        }

        ItemEffect[] parts = entry.parseParts();

        for (int j = 0; j < parts.length; ++j) {
            EffectArgs args = parts[j].getDefinition();
            // An effect with an empty definition name makes this send a packet carrying the
            // entry's kind and return at once, so later effects are not listed on this call.
            if (args.name.length() == 0) {
                try {
                    Packet packet = new Packet((byte) -62);
                    packet.writeByte(11);
                    packet.writeShort(entry.kind);
                    packet.sendIfReady();
                } catch (Exception e) {
                }

                return;
            }

            String desc = parts[j].valueAt(0);
            // Empty or null descriptions add no line.
            if (desc != null && desc.length() > 0) {
                lines.addElement(desc);
            }
        }

    }

    /**
     * Fields are read in a fixed order that must match the packet layout. Any exception stops
     * parsing silently: values read so far stay, the rest keep their old values, and the layout
     * code after the try still runs.
     */
    public final void readState(Packet read) {
        try {
            // The four collections are cleared first, so a repeated call replaces the lists
            // instead of appending to them.
            this.members.clear();
            this.logLines.clear();
            this.roster.clear();
            this.allowedIds.clear();
            this.clanName = read.reader.readString();
            this.clanDescription = read.reader.readString();
            this.reward = read.reader.readLong();
            this.rank = read.reader.readShort();
            this.progress = read.reader.readInt();
            this.progressGoal = read.reader.readInt();
            this.points = read.reader.readInt();
            this.funds = read.reader.readInt();
            Game.getGame();
            int j = this.width - 8 - 18;
            // Notes are wrapped to width − 26, the same width j later used for log lines.
            this.notes = TextRenderer.wrapToArray(TextRenderer.STYLE_LARGE, read.reader.readString(), j);
            this.wins = read.reader.readByte();
            short count = read.reader.readShort();

            for (int i = 0; i < count; ++i) {
                // Member record layout: flags, classIndex, subType, x, label, value, id, visible,
                // enabled.
                UiElement m = new UiElement();
                m.flags = read.reader.readByte();
                m.classIndex = read.reader.readByte();
                m.subType = read.reader.readByte();
                m.x = read.reader.readShort();
                m.label = read.reader.readString();
                m.value = read.reader.readInt();
                m.id = read.reader.readInt();
                m.visible = read.reader.readBoolean();
                m.enabled = read.reader.readBoolean();
                this.members.addElement(m);
                // myRole comes from the member whose name matches the avatar's, ignoring case; if
                // no member matches, myRole keeps its previous value, which starts at 0.
                if (m.label.toLowerCase().equals(Avatar.getInstance().nameText.toLowerCase())) {
                    this.myRole = m.flags;
                }
            }

            count = read.reader.readShort();

            for (int i = 0; i < count; ++i) {
                // Each log entry gets a "- " prefix and may wrap into several logLines entries, so
                // logLines.size() counts display lines, not entries.
                String entry = "- " + read.reader.readString();
                this.logLines.addAll(TextRenderer.wrapLines(TextRenderer.STYLE_LARGE, entry, j));
            }

            count = read.reader.readShort();

            for (int i = 0; i < count; ++i) {
                Item newItem = new Item();
                // Each Item reads its own fields from the packet, so the byte layout after this
                // loop depends on Item.readFrom.
                newItem.readFrom(read);
                this.roster.add(newItem);
            }

            // This count is a byte, unlike the readShort counts above.
            count = read.reader.readByte();

            for (int i = 0; i < count; ++i) {
                this.allowedIds.add(Integer.valueOf(read.reader.readByte()));
            }

            // This long is read only to advance past it before the limit field.
            read.reader.readLong();
            this.limit = read.reader.readShort();
        } catch (Exception e) {
        }

        int top = this.tabBar.y + 7;
        Game.getGame();
        // listTop is 29 px below the tab bar's top; refreshMemberList, drawSlots and the regions
        // below are placed from it.
        this.listTop = top + 22;
        this.rowHeight = 15;
        Game.getGame();
        Game.getGame();
        // The summary shows ten 15 px rows and has 9 + notes.length cells, to fit the fixed lines
        // plus the wrapped notes.
        this.rows[0] = new ScrollBar((byte) 1, this.tabBar.getRightEdge() + 7, (this.listTop + 5) + 1, (this.width - 8) - 8, this.rowHeight * 10, this.rowHeight, 9 + this.notes.length);
        this.refreshMemberList();
        // refreshMemberList left rowHeight at 25, so it is set back to 15 before the log region is
        // built.
        this.rowHeight = 15;
        Game.getGame();
        Game.getGame();
        this.rows[4] = new ScrollBar((byte) 1, this.tabBar.getRightEdge() + 7, (this.listTop + 5) + 6, (this.width - 8) - 8, this.rowHeight * 9, this.rowHeight, this.logLines.size());
        Game.getGame();
        Game.getGame();
        Game.getGame();
        Game.getGame();
        // The roster grid has 9 columns of 32 px cells (288 × 192 visible) and always at least 40
        // cells' worth of rows, so a 10-item roster still gets the rows for 40 cells.
        this.memberGrid = new SlotGrid((byte) 1, this.tabBar.getRightEdge() + 3 + 3, this.listTop + 5 + 2, 288, 192, 32, Util.ceilDiv(this.roster.size() >= 40 ? this.roster.size() : 40, 9), 9);
        this.roleLabel = Strings.memberRoleName;
        this.textColor = -7812062;
        // Roles 5, 4 and 3 get their own label and colour; every other role value shows the member
        // name and colour.
        if (this.myRole == 5) {
            this.roleLabel = Strings.leaderRoleName;
            this.textColor = -2560;
        } else if (this.myRole == 4) {
            this.roleLabel = Strings.officerRoleName;
            this.textColor = -3407617;
        } else if (this.myRole == 3) {
            this.roleLabel = Strings.seniorRoleName;
            this.textColor = -48128;
        }

        this.textWidth = TextRenderer.measureLines(TextRenderer.STYLE_LARGE, this.roleLabel);
        // The role button shows the label chosen here, replacing the null it was created with.
        this.roleField.label = this.roleLabel;
    }

    /**
     * Sends a role-change packet for the member at button.id; opcodes 55, 56 and 57 pass 0, 4 and
     * 3. Failures, including a null member from a negative id, are swallowed.
     */
    public final void sendMemberAction(ActionData button, int role) {
        try {
            UiElement data = this.getMember(button.id);
            Packet packet = Packet.startSmallK((byte) -99);
            packet.writeString(data.label);
            packet.writeByte(role);
            packet.sendIfReady();
        } catch (Exception e) {
        }

    }

    /**
     * With confirm true this only opens a confirmation whose id 2002 comes back through
     * handleInput, which calls this again with false to send the leave packet.
     */
    public final void requestLeave(boolean confirm) {
        try {
            if (confirm) {
                Game.getInstance().screenManager.pushLabel(Strings.leaveConfirmMessage, 2002, this);
            } else {
                Packet packet = Packet.startSmallK((byte) -96);
                packet.sendIfReady();
            }
        } catch (Exception e) {
        }

    }

    /**
     * The points cap rises by 100 per rank from 500; for example, rank 0 gives 500 and rank 4
     * gives 900.
     */
    public final int getMaxPoints() {
        return this.rank * 100 + 500;
    }

    /**
     * Returns null for a negative index. The index refers to visibleMembers while tab 1 is open
     * and to members otherwise, and an index past the end throws from elementAt, which callers
     * catch.
     */
    public final UiElement getMember(int idx) {
        UiElement value = null;
        if (idx >= 0) {
            value = (UiElement) (this.tabBar.tabState.selected == 1 ? this.visibleMembers.elementAt(idx) : this.members.elementAt(idx));
        }

        return value;
    }

    /**
     * Draws one 25 px row per filtered member, in rows[1] order, so a row index equals a
     * visibleMembers index.
     */
    public final void drawMembers(ScreenRenderer g) {
        this.drawClipped(g, this.rows[1]);

        for (int i = 0; i < this.visibleMembers.size(); ++i) {
            UiElement data = (UiElement) this.visibleMembers.get(i);
            ScrollBar cursor = this.rows[this.tabBar.tabState.selected];
            // The row at the scroll region's selectedIndex gets the highlighted box; other rows
            // get the plain frame.
            if (i == cursor.selectedIndex) {
                this.drawBoxStyled(g, 0, i * cursor.cellSize, cursor.width, cursor.cellSize - 2, -26, 84, 5, 1, 1, true);
            } else {
                this.drawFrameWithEdges(g, 0, i * cursor.cellSize, cursor.width, cursor.cellSize - 2, -18, 84, 5, 1, 1);
            }

            data.draw(g, 5, this.rows[this.tabBar.tabState.selected].cellSize * i + 1 + 3);
            int lightFrame;
            ScrollBar c2;
            // The status icon frame is chosen by the member's visible flag, the same flag the
            // online filter uses.
            if (data.visible) {
                lightFrame = 302;
                c2 = this.rows[this.tabBar.tabState.selected];
            } else {
                lightFrame = 304;
                c2 = this.rows[this.tabBar.tabState.selected];
            }

            ImageTools.drawFrameByte(g, lightFrame, 0, 5, c2.cellSize * i + 13, 90, (byte) 20);
            if (data.enabled) {
                cursor = this.rows[this.tabBar.tabState.selected];
                ImageTools.drawFrameByte(g, 584, 0, cursor.width - 10, cursor.cellSize * i + 12, 100, (byte) 3);
            }

            cursor = this.rows[this.tabBar.tabState.selected];
            int y = cursor.cellSize * i + 1 + 6;
            int x;
            // The row at pendingIndex is nudged one pixel right and down, except for your own row.
            if (i == cursor.pendingIndex && !data.label.equals(Avatar.getInstance().nameText)) {
                x = 24 + 1;
                ++y;
            } else {
                x = 24;
            }

            String suffix = "";
            if (data.flags == 5) {
                suffix = " (" + Strings.leaderRoleName + ")";
            } else if (data.flags == 4) {
                suffix = " (" + Strings.officerRoleName + ")";
            } else if (data.flags == 3) {
                suffix = " (" + Strings.seniorRoleName + ")";
            }

            // Shows the name with its role suffix, the class name looked up by classIndex, and the
            // x field read from the packet.
            TextRenderer.drawTextWithStyle(TextRenderer.STYLE_PLAIN, g, Strings.memberInfoLabels[3] + " " + data.label + suffix + ", " + Strings.memberInfoLabels[4] + " " + Game.getInstance().classes[data.classIndex].name + ", " + Strings.memberInfoLabels[5] + " " + data.x, x, y, 0, -1);
            // The points label shows the member's id field and the contribution label shows its
            // value field, matching the read order in readState.
            TextRenderer.drawTextWithStyle(TextRenderer.STYLE_PLAIN, g, Strings.pointsLabel + " " + Util.formatNumber(data.id) + ", " + Strings.contributionLabel + " " + Util.formatNumber(data.value), x, y + 10, 0, -1);
        }

        this.drawContent(g);
    }

    /**
     * Draws the roster row by row; cell j of row i maps to roster index columns * i + j, and cells
     * past the roster end are drawn empty with a null item.
     */
    public final void drawRoster(ScreenRenderer g) {
        this.drawClipped(g, this.memberGrid);

        for (int i = 0; i < this.memberGrid.cellCount; ++i) {
            for (int j = 0; j < this.memberGrid.columns; ++j) {
                // Rows for which isVisible is false are skipped entirely.
                if (this.memberGrid.isVisible(i)) {
                    Item item = null;
                    if (this.memberGrid.columns * i + j < this.roster.size()) {
                        item = (Item) this.roster.get(this.memberGrid.columns * i + j);
                    }

                    boolean selected;
                    if (this.memberGrid.columns * i + j == this.memberGrid.selectedIndex) {
                        selected = true;
                    } else {
                        selected = false;
                    }

                    TileItemRenderer.drawItemSimple(g, this.memberGrid.cellSize * j, this.memberGrid.cellSize * i, item, selected);
                }
            }
        }

        this.drawContent(g);
    }

    /**
     * Draws the slots only when the avatar has clanInfo. Slots that have an item definition show
     * its icon; the rest show a "?" cell, and the selected slot gets a frame.
     */
    public final void drawSlots(ScreenRenderer g) {
        if (Avatar.getInstance().clanInfo != null) {
            int x = this.tabBar.getRightEdge() + 3;
            int y = this.listTop + 5 + 1;

            for (int i = 0; i < this.slotPositions.length; ++i) {
                if (i < Game.getGame().itemDefs.length) {
                    Draw.drawIcon(g, Game.getGame().itemDefs[i].offsetX, 0, x + this.slotPositions[i].x + 2, y + this.slotPositions[i].y + 2, 20);
                } else {
                    Draw.drawCell(g, x + this.slotPositions[i].x + 1, y + this.slotPositions[i].y + 1, 27, 27, this.selectedIndex == i);
                    TextRenderer.drawText(ScreenRenderer.applyIconScale(30.0F), g, "?", x + this.slotPositions[i].x + 14, y + this.slotPositions[i].y + 14, 2, -8765942, -10275328);
                }

                if (this.selectedIndex == i) {
                    ImageTools.drawFrame(g, 40, 0, x + this.slotPositions[i].x + 2, y + this.slotPositions[i].y + 2, 88);
                }
            }

            // The info pane frame is drawn before the text so the lines sit on top of it.
            this.drawFrameWithEdges(g, this.tabBar.getRightEdge() + 33, this.tabBar.y + 8 - 1 + 59 + 1, 258, 111, -17, 84, 5, 1, 1);
            if (this.infoLines != null) {
                this.drawClipped(g, this.rows[3]);

                for (int i = 0; i < this.infoLines.length; ++i) {
                    int y2 = this.rows[3].cellSize * i;
                    if (this.rows[3].isInView(y2)) {
                        if (this.rows[3].selectedIndex == i) {
                            // The info line at rows[3].selectedIndex is tinted behind its text;
                            // each line is centred vertically in its 15 px cell.
                            g.setTintColor(ScreenRenderer.getColorByCode(-26));
                            g.drawSprite(3, y2, this.rows[3].width - 9, this.rows[3].cellSize);
                        }

                        TextRenderer.drawTextAndMeasure(TextRenderer.STYLE_LARGE, g, this.infoLines[i], 7, y2 + this.rows[3].cellSize / 2, 0, -1, 0);
                    }
                }

                this.drawContent(g);
                this.rows[3].drawScrollIndicator(g, -17, -13);
            } else {
                // Shown when infoLines is null, that is when the selected slot has no item
                // definition.
                TextRenderer.drawTextRepeated(TextRenderer.STYLE_SMALL, g, Strings.noSkillSelectedMessage, this.width / 2 + 10, this.height / 2 + 20 + 10, 2, -2560, 2, 1, 3);
            }
        }

    }

    @Override
    public final void startWorkers() {
        super.startWorkers();
        if (this.tabSelection.selected == 0) {
            this.tabBar.update();
            this.memberGrid.update();

            for (int i = 0; i < this.rows.length; ++i) {
                if (this.rows[i] != null) {
                    this.rows[i].update();
                }
            }

            // roleField is highlighted except when the avatar has clanInfo and the summary tab is
            // open.
            this.roleField.setHighlighted(true);
            if (Avatar.getInstance().clanInfo != null && this.tabBar.tabState.selected == 0) {
                this.roleField.setHighlighted(false);
            }

            int i;
            for (i = 0; i < this.rows.length; ++i) {
                if (this.rows[i] != null) {
                    this.rows[i].update();
                }
            }

            if (this.tabBar.tabState.selected == 3) {
                for (i = 0; i < this.slotRows.length; ++i) {
                    if (this.slotRows[i] != null) {
                        this.slotRows[i].update();
                    }
                }

                // The button starts enabled and labelled learn. It is disabled and relabelled
                // learned when the selected slot counts as owned.
                this.infoField.setDisabled(false);
                this.infoField.label = Strings.learnLabel;
                // The learn button is highlighted when no info is shown, so an empty slot leaves
                // it enabled but highlighted.
                this.infoField.setHighlighted(this.infoLines == null);
                if (this.selectedIndex >= 0 && this.selectedIndex < Game.getGame().itemDefs.length) {
                    // This uses the same owned rule as showEntry, so for any role other than 5 the
                    // button is always disabled and reads as learned.
                    boolean owned = this.allowedIds.contains(Game.getGame().itemDefs[this.selectedIndex].kind);
                    if (this.myRole != 5) {
                        owned = true;
                    }

                    if (owned) {
                        this.infoField.setDisabled(owned);
                        this.infoField.label = Strings.learnedLabel;
                    }
                }
            }
        }

    }

    /**
     * Draws every wrapped log line at 15 px steps inside the log region, followed by its scroll
     * indicator.
     */
    public final void drawLog(ScreenRenderer g) {
        this.drawClipped(g, this.rows[4]);

        for (int i = 0; i < this.logLines.size(); ++i) {
            TextRenderer.drawCenteredText(g, (String) this.logLines.get(i), 6, 5 + i * this.rows[4].cellSize, 0, -1);
        }

        this.drawContent(g);
        this.rows[4].drawScrollIndicator(g, -10, -16);
    }

    @Override
    public final void onEventFrom(int opcode, Object data, Listener callback) {
        super.onEventFrom(opcode, data, callback);
        if (this.tabSelection.selected == 0) {
            switch (opcode) {
                case 51: {
                    ActionData button = (ActionData) data;
                    try {
                        UiElement member = this.getMember(button.id);
                        GameClient.getInstance2().addIgnore(member.label);
                    } catch (Exception e) {
                        Util.logException(e);
                    }
                    break;
                }
                case 52: {
                    ActionData button = (ActionData) data;
                    try {
                        UiElement member = this.getMember(button.id);
                        GameClient.getInstance2().sendChat(member.label);
                    } catch (Exception e) {
                        Util.logException(e);
                    }
                    break;
                }
                case 53: {
                    // Switches the console to its chat tab, which also selects the private channel
                    // through onTabChanged, before starting the whisper.
                    ActionData button = (ActionData) data;
                    try {
                        this.refreshSettings();
                        this.onTabChanged(this.getChatTabIndex());
                        UiElement member = this.getMember(button.id);
                        GameClient.getInstance2().startWhisper(member.label, this);
                    } catch (Exception e) {
                        Util.logException(e);
                    }
                    break;
                }
                case 54: {
                    ActionData button = (ActionData) data;
                    try {
                        UiElement member = this.getMember(button.id);
                        GameClient.getInstance2().sendPlayerMessage(member.label);
                    } catch (Exception e) {
                        Util.logException(e);
                    }
                    break;
                }
                case 55:
                    this.sendMemberAction((ActionData) data, 0);
                    break;
                case 56:
                    this.sendMemberAction((ActionData) data, 4);
                    break;
                case 57:
                    this.sendMemberAction((ActionData) data, 3);
                    break;
                // The name is kept in pendingName until the confirmation returns as id 2001; a
                // later opcode 65 overwrites it.
                case 58: {
                    ActionData button = (ActionData) data;
                    try {
                        UiElement member = this.getMember(button.id);
                        this.pendingName = member.label;
                        Game.getInstance().screenManager.pushLabel(Strings.kickConfirmPrefix + this.pendingName + Strings.kickConfirmSuffix, 2001, this);
                    } catch (Exception e) {
                    }
                    break;
                }
                case 59: {
                    ActionData button = (ActionData) data;
                    try {
                        UiElement member = this.getMember(button.id);
                        GameClient.getInstance2().push(new ValueInputDialog(this.owner, member.label));
                    } catch (Exception e) {
                    }
                    break;
                }
                case 60:
                    GameClient.getInstance2().push(new MessageComposeScreen(this.owner));
                    break;
                case 61:
                    // The current funds value is passed to the pushed screen.
                    GameClient.getInstance2().push(new ResultScreen2(this.owner, this.funds));
                    break;
                case 62:
                    GameClient.getInstance2().push(new InputDialog2(this.owner));
                    break;
                case 63:
                    this.requestLeave(true);
                    break;
                // Sends the member's name for the enable/disable toggle; the server-side result
                // reaches this panel only through a later readState.
                case 64: {
                    ActionData button = (ActionData) data;
                    try {
                        UiElement member = this.getMember(button.id);
                        Packet packet = Packet.startSmallK((byte) -91);
                        packet.writeString(member.label);
                        packet.sendIfReady();
                    } catch (Exception e) {
                    }
                    break;
                }
                // Saves the target in pendingName; confirmation id 2004 then sends role 5 for that
                // name.
                case 65: {
                    ActionData button = (ActionData) data;
                    try {
                        UiElement member = this.getMember(button.id);
                        this.pendingName = member.label;
                        Game.getInstance().screenManager.pushLabel(Util.format(Strings.transferLeaderConfirmFormat, this.pendingName), 2004, this);
                    } catch (Exception e) {
                    }
                    break;
                }
                case 100:
                    // Rebuilds the member list with the checkbox's new state, which also saves it.
                    this.refreshMemberList();
                    break;
                case 102:
                    ConfigStore.get().setFlag(27, this.bulletinButton.checked);
                    break;
                default:
                    break;
            }

        }
    }

    @Override
    public final void dismissOpenPanel() {
        try {
            if (GameClient.getInstance2().currentItem() != null && GameClient.getInstance2().currentItem().type == 44) {
                GameClient.getInstance2();
                GameClient.sendIntPacket(93);
            }
        } catch (Exception e) {
        }

        super.dismissOpenPanel();
    }
    /**
     * Shown until readState replaces it with the clan name from the packet.
     */
    public String clanName =  Strings.clanNamePlaceholder;
    public String clanDescription =  "";
    /**
     * Wrapped note lines; starts empty so render and the rows[0] count work before any packet is
     * read.
     */
    public String[] notes = new String[0];
    /**
     * Passed to Util.formatTime in the summary.
     */
    public long reward;
    /**
     * Drives getMaxPoints, the member cap of rank * 2 + 16, and the rank check before learning.
     */
    public int rank;
    public int progress;
    public int progressGoal;
    /**
     * Checked against a definition's offsetY before a learn confirmation is shown.
     */
    public int funds;
    public int points;
    public int wins;
    /**
     * Every member parsed from the packet, as UiElement records.
     */
    public Vector members = new Vector();
    /**
     * members, or just the visible ones when the online toggle is on; member-tab indexes refer to
     * this vector.
     */
    public Vector visibleMembers = new Vector();
    public Vector logLines = new Vector();
    /**
     * Item objects shown in the roster grid.
     */
    public Vector roster = new Vector();
    /**
     * Integer kinds read as bytes; showEntry and startWorkers test item definition kinds against
     * them.
     */
    public Vector allowedIds = new Vector();
    /**
     * The avatar's own flags value; 5, 4 and 3 unlock menus and labels, and it stays at its
     * previous value when the avatar is not in the list.
     */
    public int myRole;
    /**
     * Member name carried from a menu choice to its confirmation (ids 2001 and 2004).
     */
    public String pendingName;
    public ButtonMenu tabBar;
    public final Button roleField;
    public final Button infoField;
    /**
     * Scroll regions indexed by tab, with entry 2 unused.
     */
    public ScrollBar[] rows;
    public int rowHeight;
    public int listTop;
    public String roleLabel;
    public int textColor;
    public SlotGrid memberGrid;
    public Element[] slotPositions;
    public ScrollBar[] slotRows;
    /**
     * Index of the selected slot, which also maps to an item definition index.
     */
    public int selectedIndex = 0;
    public int textWidth;
    public LayoutSpec selectedEntry;
    /**
     * Null when no slot info is shown, which switches drawSlots to its placeholder message and
     * drops the 1011 region.
     */
    public String[] infoLines;
    /**
     * Server-sent value shown after the member count on the summary tab.
     */
    public int limit;
    public CheckBox onlineToggle;
    public CheckBox bulletinButton;
}
