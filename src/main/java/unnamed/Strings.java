package unnamed;

import java.io.BufferedReader;
import java.io.InputStream;
import java.io.InputStreamReader;
import java.lang.reflect.Field;
import java.lang.reflect.Modifier;
import java.nio.charset.StandardCharsets;
import java.text.Normalizer;
import java.util.Hashtable;
import java.util.Vector;

/**
 * The texts of the user interface. Every public static String, String[] and String[][] field
 * below is filled from the texts file {@link #FILE} that ships in the resources (format at the top
 * of that file): a String field takes the value of its line, a String[] field the entries of its
 * line split on {@link #SEPARATOR}, and row i of a String[][] field the line "name[i]=...". The
 * class loads the file once when it is first used; {@link #load(boolean)} with true reads it
 * again.
 */
public class Strings {
    /** Resource path of the texts file. */
    public static final String FILE = "/strings.txt";
    /** Separates the entries of an array value. */
    public static final char SEPARATOR = '|';

    /** True once the texts file has been read. */
    public static boolean loaded;

    static {
        load(false);
    }

    // The fields, grouped by the class that reads each first. Short names such as A, g, v, t0, Kg,
    // D8, cl or Marker are names that were lost; they are kept as their callers read them.

    // ActionMenu
    public static String optionThirteen;
    public static String optionOne;
    public static String optionSix;
    public static String optionFive;
    public static String nameLabel;
    public static String goldLabel;
    public static String levelLabel;
    public static String recipeTitle;
    public static String subtitlePrefix;

    // AmountDialog
    public static String g;
    public static String v;
    public static String G8;
    public static String t0;

    // AutoPlayScreen
    public static String[] autoTabs;
    public static String closeLabel;
    public static String[] mainOptionLabels;
    public static String[] secondaryOptionLabels;
    public static String titleToggleLabel;
    public static String[] limitOptions;
    public static String[] slotChoices;
    public static String[] modeOptions;
    public static String[] vipOptions;
    public static String musicLabel;
    public static String soundLabel;
    public static String toggleCLabel;
    public static String toggleDLabel;
    public static String toggleELabel;
    public static String[] renderOptions;
    public static String controlModeFirst;
    public static String controlModeSecond;
    public static String controlModeDesktop;
    public static String[] actionButtonOptions;
    public static String toggleFLabel;
    public static String[] desktopOptions;
    public static String[] mobileOptions;
    public static String[] keyBindingLabels;
    public static String resetLabel;
    public static String autoTitle;
    public static String emptySlotsText;
    public static String levelTooLowText;
    public static String keysResetText;
    public static String option7Notice;
    public static String option9Notice;
    public static String firstMenuLabel;

    // ChatInput
    public static String entrySevenNotice;
    public static String entryTwoNotice;

    // ChatConsole
    public static String chatTabLabel;
    public static String[] chatChannelLabels;
    public static String[] chatFilterLabels;
    public static String chatHint;
    public static String noWhisperTargetMessage;
    public static String whisperToPrefix;
    public static String[] socialTabLabels;

    // HistoryScreen (ChoiceMenu tabs, modes 0-3)
    public static String[] historyTabLabels;

    // PromptDialog
    public static String nameHint;
    public static String addFriendPrompt;

    // ChoicePopup
    public static String Marker;

    // ClanPanel
    public static String clanTitle;
    public static String[] clanTabLabels;
    public static String onlineOnlyLabel;
    public static String bulletinToggleLabel;
    public static String learnLabel;
    public static String clanNameLabel;
    public static String clanLevelLabel;
    public static String experienceLabel;
    public static String pointsLabel;
    public static String pointsCappedNote;
    public static String pointsOpenNote;
    public static String membersLabel;
    public static String memberLimitFormat;
    public static String fundsLabel;
    public static String fundsSuffix;
    public static String winsLabel;
    public static String rewardTimeLabel;
    public static String clanMessageOption;
    public static String clanFundsOption;
    public static String clanDialogOption;
    public static String leaveClanOption;
    public static String notEnoughFundsMessage;
    public static String rankTooLowMessage;
    public static String confirmLearnFormat;
    public static String costPrefix;
    public static String costSuffix;
    public static String effectsHeader;
    public static String demoteOption;
    public static String transferLeaderOption;
    public static String promoteOfficerOption;
    public static String promoteOption;
    public static String kickOption;
    public static String memberInputOption;
    public static String disableMemberOption;
    public static String enableMemberOption;
    public static String ignoreOption;
    public static String privateMessageOption;
    public static String whisperOption;
    public static String tradeOption;
    public static String[] requirementLabels;
    public static String memberRoleName;
    public static String leaderRoleName;
    public static String officerRoleName;
    public static String seniorRoleName;
    public static String leaveConfirmMessage;
    public static String[] memberInfoLabels;
    public static String contributionLabel;
    public static String noSkillSelectedMessage;
    public static String learnedLabel;
    public static String kickConfirmPrefix;
    public static String kickConfirmSuffix;
    public static String transferLeaderConfirmFormat;
    public static String clanNamePlaceholder;

    // ColorSpec
    public static String keyPrefix;

    // ComponentHost
    public static String[] labels;

    // ConfirmDialog
    public static String[] confirmChoices;
    public static String okLabel;
    public static String confirmMessage;

    // ConfirmDialog2
    public static String submitLabel;
    public static String nameDialogTitle;
    public static String nameDialogPrompt;

    // ConnectionWatcher
    public static String statusConnecting;
    public static String statusConnected;

    // ContextMenu
    public static String mainActionLabel;
    public static String firstAltActionLabel;
    public static String secondAltActionLabel;
    public static String moreLabel;

    // CraftMenu
    public static String craftTitle;
    public static String craftSubtitle;
    public static String[] craftTabLabel;
    public static String craftButtonLabel;
    public static String fillLabel;
    public static String frameTitle;
    public static String craftHeader;
    public static String effectChoiceLabel;
    public static String itemSlotLabel;
    public static String cooldownNotice;
    public static String[] bagSlotLabels;
    public static String missingItemsNotice;
    public static String effectMaxedNotice;

    // CraftScreen
    public static String tabNameOne;
    public static String tabNameTwo;
    public static String[] craftTabName;
    public static String dialogTitle;
    public static String equipHeader;
    public static String itemLabelTwo;
    public static String itemStatPrefix;
    public static String noItemMessage;
    public static String selectItemMessage;

    // CraftingPanel
    public static String itemLabel;
    public static String craftTabTitle;
    public static String resetButtonLabel;
    public static String autoFillLabel;
    public static String[] craftOptionNames;
    public static String panelTitle;
    public static String selectItemsMessage;
    public static String materialSlotLabel;
    public static String busyMessage;
    public static String craftInfoLine1;
    public static String craftInfoLine2;
    public static String craftInfoLine3;
    public static String craftConfirmMessage;

    // CraftingWindow
    public static String TITLE_CRAFTING;
    public static String TAB_RECIPES;
    public static String[] OPTIONS_TITLE;
    public static String BUTTON_CRAFT;
    public static String TEXT_RECIPE;
    public static String BUTTON_HELP;
    public static String PANEL_TITLE;
    public static String LABEL_SELECTED;
    public static String LABEL_SECOND;
    public static String LABEL_TIER_COST;
    public static String LABEL_TIME;
    public static String TEXT_MAX;
    public static String LABEL_OF;
    public static String TEXT_NEXT;
    public static String TEXT_UNITS;
    public static String LABEL_STEP;
    public static String TEXT_SHORT;
    public static String TEXT_FULL;
    public static String TEXT_WAIT;
    public static String[] SLOT_LABELS;
    public static String NOTICE_NO_ITEM;
    public static String NOTICE_MAX_TIER;
    public static String NOTICE_LEVEL_40;
    public static String NOTICE_LEVEL_50;
    public static String CONFIRM_PRICE;
    public static String NOTICE_MISSING_MATERIALS;

    // DialogScreen
    public static String dialogButton;
    public static String restartScreen;

    // EnhanceScreen
    public static String enhanceTabTitle;
    public static String mainSlotLabel;
    public static String[] menuListLabel;
    public static String[] actionLabels;
    public static String popupButtonLabel;
    public static String enhanceHeading;
    public static String resultSlotLabel;
    public static String boostSlotLabel;
    public static String cannotEnhanceText;
    public static String firstResultTop;
    public static String firstResultBottom;
    public static String otherResultTop;
    public static String secondResultBottom;
    public static String thirdResultBottom;
    public static String requiredValueLabel;
    public static String costLabel;
    public static String progressLabel;
    public static String successChanceFormat;
    public static String selectItemNotice;
    public static String noItemNotice;
    public static String notEnoughMaterialNotice;
    public static String notEnoughGoldPrompt;

    // EntryListView
    public static String removeButton;
    public static String entryListTitle;

    // EquipmentScreen
    public static String equipmentTitle;
    public static String gachaRollLabel;
    public static String rollLabelText;
    public static String rollLabelAlt;
    public static String equipmentHeader;
    public static String[] slotLabels;

    // ForgeScreen
    public static String[] cl;
    public static String P0;
    public static String le;
    public static String me_2;
    public static String ne;
    public static String oe;

    // GameClient
    public static String menuTitle;
    public static String chatLabel;
    /** The HUD bag button (GameClient.bagButton). */
    public static String bagLabel;
    public static String eventGuideLabel;
    public static String eventGoLabel;
    /** The HUD friends button (GameClient.friendsButton). */
    public static String friendsLabel;
    public static String[] gameMenuLabels;

    // GameScreen
    public static String primaryLabel;
    public static String secondaryLabel;

    // GridScreen
    public static String gridTitle;
    public static String gridHint;

    // HelpScreen
    public static String helpTitle;
    public static String[] helpTopics;
    public static String[] helpTexts;

    // HighScoreScreen
    public static String highScoreStatsLabel;
    public static String highScoreRenameLabel;
    public static String highScoreClearLabel;
    public static String highScoreTitle;
    public static String highScoreRankHeader;
    public static String highScoreNameHeader;
    public static String highScoreFirstValueHeader;
    public static String highScoreSecondValueHeader;
    public static String highScoreSecondValueSuffix;

    // HistoryScreen
    public static String screenTitle;
    public static String refreshLabel;
    public static String unavailableText;
    public static String rankHeader;
    public static String nameHeader;
    public static String countHeader;
    public static String[] generalLabels;
    public static String secondValueHeader;
    public static String thirdValueHeader;
    public static String itemHeader;
    public static String labelHeader;
    public static String groupLabelHeader;
    public static String ratioHeader;
    public static String trailingNameHeader;
    public static String notStartedText;
    public static String endedText;
    public static String runningText;
    public static String[] summaryLabels;
    public static String[] statsLabels;
    public static String messageOption;
    public static String sendOption;
    public static String itemListHeader;
    public static String summaryValueHeader;
    public static String[] statsHeaders;
    public static String statsLabelHeader;

    // InboxScreen
    public static String A;
    public static String z6;
    public static String Kg;
    public static String B6;
    public static String Re;
    public static String D6;
    public static String E6;
    public static String ge;
    public static String je;
    public static String Pf;
    public static String F6;
    public static String n6;
    public static String G6;

    // InfoDialog
    public static String reply;
    public static String delete;
    public static String claim;
    public static String senderLabel;
    public static String titleLabel;
    public static String rewardsLabel;
    public static String rewardsPendingNotice;
    public static String deleteConfirmation;

    // InputDialog2
    public static String submit;
    public static String feePrefix;
    public static String feeSuffix;
    public static String inputPrompt;
    public static String inputError;

    // InventoryScreen
    public static String inventoryTitle;

    // ItemBagScreen
    public static String[] itemBagTitle;
    public static String saveLabel;
    public static String requirementsHeader;

    // ItemCollectionScreen
    public static String[] collectionTabs;
    public static String backLabel;
    public static String collectionTitle;
    public static String bonusCellLabel;
    public static String quantitySuffix;
    public static String bonusFooter;
    public static String timerSeparator;
    public static String timerPrefix;
    public static String groupNamePrefix;
    public static String quantityLabel;
    public static String firstTimerLabel;
    public static String secondTimerLabel;
    public static String[] groupDetailLabels;
    public static String emptyGroupsText;

    // ItemCombineScreen
    public static String[] menuTabs;
    public static String actionLabel;
    public static String headerText;
    public static String previewLabel;
    public static String emptySlotNotice;
    public static String busyNotice;
    public static String confirmFormat;
    public static String anyOption;

    // ItemCombineWindow
    public static String C1;
    public static String G1;
    public static String D1;
    public static String H1;

    // ItemGridPanel
    public static String[] shopTabsBasic;
    public static String[] shopTabsAlternate;
    public static String[] shopTabsPaged;
    public static String[] shopTabsMixed;
    public static String emptyShopMessageAlt;
    public static String emptyShopMessage;

    // ItemInfoPanel
    public static String[] HINTS;

    // ItemSlotPanel
    public static String selectLabel;
    public static String buyLabel;
    public static String takeOffLabel;
    public static String donorLabel;
    public static String infoLabel;
    public static String detailsLabel;
    public static String upgradeInfoLabel;
    public static String upgradeLabel;
    public static String removeLabel;
    public static String addLabel;
    public static String cancelLabel;
    public static String feedLabel;
    public static String expiryPrefix;
    public static String classPrefix;
    public static String levelPrefix;
    public static String fragmentCurrency;
    public static String passCurrency;
    public static String maskCurrency;
    public static String chestCurrency;
    public static String[] currencyNames;
    public static String rankPrefix;
    public static String genderPrefix;
    public static String[] genderNames;
    public static String gradePrefix;
    public static String boundText;
    public static String tradableText;
    public static String refineTemplate;
    public static String specialText;
    public static String pricePrefix;
    public static String currencySuffix;
    public static String sellPricePrefix;
    public static String fragmentOf;
    public static String shopItemHint;
    public static String signatureSuffix;
    public static String setBonusHeader;
    public static String petBonusHeader;
    public static String upgradeBonusHeader;
    public static String elementHeader;
    public static String countSeparator;
    public static String[] masterStates;
    public static String locationPrefix;
    public static String locationNote;
    public static String refineHint;
    public static String[] elementNames;
    public static String elementDark;
    public static String elementLight;
    public static String[] gradeNames;
    public static String openLabel;
    public static String useLabel;
    public static String optionsLabel;
    public static String bindLabel;
    public static String discardLabel;
    public static String splitLabel;
    public static String shortcutLabel;
    public static String takeOffConfirm;
    public static String sellConfirmPrefix;
    public static String questionSuffix;
    public static String bindConfirm;
    public static String buyConfirmPrefix;
    public static String buyConfirmTitle;
    public static String shortcutAssigned;
    public static String resetConfirm;
    public static String optionKeep;
    public static String optionGive;
    public static String shopItemInfo;
    public static String evolveInfoTemplate;
    public static String starInfoTemplate;
    public static String awakenInfoTemplate;
    public static String donorInfo;
    public static String upgradeInfo;
    public static String soulSlotsFull;
    public static String craftSlotsFull;
    public static String alreadyAdded;
    public static String gardenFull;
    public static String slotsFull;
    public static String forgeSlotsFull;
    public static String noFreeSlot;
    public static String combineSlotsFull;
    public static String useConfirm;
    public static String dropConfirm;

    // LoadingBar
    public static String loadingLabel;

    // MailComposeScreen
    public static String mailChoiceLabel;
    public static String mailPanelTitle;
    public static String subjectHint;
    public static String receiverHint;
    public static String contentHint;
    public static String sendLabel;
    public static String subjectCaption;
    public static String receiverCaption;
    public static String contentCaption;
    public static String goldCaption;
    public static String itemCaption;
    public static String feeCaption;
    public static String notEnoughGoldFormat;
    public static String defaultSubject;
    public static String missingSubjectMessage;
    public static String missingReceiverMessage;
    public static String attachItemHint;

    // MenuScreen2
    public static String UPGRADE_TITLE;
    public static String ITEM_TITLE;
    public static String[] MENU_TABS_LABEL;
    public static String CONFIRM_LABEL;
    public static String EMPTY_PAGE_TITLE;
    public static String UPGRADE_HEADER;
    public static String MATERIAL_TITLE;
    public static String DONE_HINT_LINE1;
    public static String DONE_HINT_LINE2;
    public static String HINT_LINE1;
    public static String HINT_LINE2;
    public static String EMPTY_SLOT1_HINT;
    public static String EMPTY_SLOT2_HINT;
    public static String EMPTY_MATERIAL_HINT;
    public static String ALREADY_DONE_NOTICE;
    public static String CATEGORY_MISMATCH_NOTICE;
    public static String TIER_TOO_HIGH_NOTICE;
    public static String MATERIAL_ABOVE_14_NOTICE;
    public static String MATERIAL_ABOVE_10_NOTICE;
    public static String CONFIRM_PROMPT;
    public static String MISSING_ITEMS_NOTICE;

    // MessageComposeScreen
    public static String messagePrompt;
    public static String messageSendFailed;

    // MessageDialog
    public static String dialogButtonLabel;

    // MessageDialog2
    public static String dialogLabel;

    // MessageDialog3
    public static String D8;
    public static String E8;
    public static String F8;

    // MessageScreen
    public static String shopButtonText;
    public static String messageTitle;

    // MissionSlot
    public static String notEnoughMessage;

    // Monster
    public static String categoryOneTitle;
    public static String categoryTwoTitle;
    public static String specialCaptionSuffix;
    public static String captionSuffix;

    // NameEntryScreen
    public static String confirmLabel;
    public static String nameEntryTitle;
    public static String nameEntryPrompt;

    // NameInputScreen
    public static String nameHintFormat;
    public static String codeCaption;

    // Notice
    public static String connectionFailedText;
    /** The end-of-session screen after a data file could not be fetched (its name goes below). */
    public static String downloadFailedText;

    // OptionsPanel
    public static String optionsTitle;
    public static String[] optionLabels;
    public static String actionLinkLabel;
    public static String serverSelectLabel;
    public static String infoTitle;
    public static String infoText;

    // OptionsScreen
    public static String[] menuItems;
    public static String soundText;
    public static String musicText;
    public static String vibrateText;
    public static String[] frameRateNames;
    public static String easy;
    public static String normal;
    public static String hard;
    public static String[] resolutionNames;
    public static String levelA;
    public static String levelB;
    public static String levelC;
    public static String levelD;
    public static String slot1;
    public static String slot2;
    public static String slot3;
    public static String hintMain;
    public static String hintA;
    public static String hintB;
    public static String noteA;
    public static String noteB;
    public static String[] levelNames;

    // OptionsScreen2
    public static String[] TAB_TITLES;
    public static String SCREEN_MODE_OPTION_1;
    public static String SCREEN_MODE_OPTION_2;
    public static String SCREEN_MODE_OPTION_3;
    public static String MUSIC_LABEL;
    public static String SOUND_LABEL;
    public static String LANGUAGE_TOGGLE_LABEL;
    public static String BRIGHTNESS_LABEL;
    public static String[] RESOLUTION_CHOICES;
    public static String LANGUAGE_CHOICE_1;
    public static String LANGUAGE_CHOICE_2;
    public static String LANGUAGE_CHOICE_3;
    public static String[] RESOLUTION_TEXTS;
    public static String SKIN_OPTION_1;
    public static String SKIN_OPTION_2;
    public static String SKIN_OPTION_3;
    public static String SKIN_OPTION_4;
    public static String[] SCREEN_TITLES;
    public static String SKIN_HINT_1;
    public static String SKIN_HINT_2;
    public static String[] SKIN_DESCRIPTIONS;
    public static String SCREEN_MODE_HINT;
    public static String SCREEN_MODE_NOTE_1;
    public static String SCREEN_MODE_NOTE_2;
    public static String SKIN_CONFIRM_TEXT;

    // PageListScreen
    public static String[] pageTabs;
    public static String pageListTitle;
    public static String rankColumn;
    public static String nameColumn;
    public static String valueColumn;
    public static String typeColumn;
    public static String statusColumn;
    public static String sendNameOption;
    public static String itemsHeading;

    // PlayerListScreen
    public static String[] tabLabels;

    // ScheduleScreen
    public static String[] scheduleTabLabels;

    // PlayerListScreen
    public static String[] infoLabels;
    public static String memberActionLabel;
    public static String statusToggleLabel;
    public static String autoToggleLabel;
    public static String removeSelectedLabel;
    public static String removeFlaggedLabel;
    public static String filterLabel;
    public static String addEntryLabel;
    public static String requestLabel;
    public static String firstEntryTag;
    public static String playerCountPrefix;
    public static String pendingSuffix;
    public static String listCountPrefix;
    public static String memberRequestLabel;
    public static String whisperLabel;
    public static String messageLabel;
    public static String lookupLabel;
    public static String firstLeaderOptionLabel;
    public static String secondLeaderOptionLabel;
    public static String addFriendLabel;
    public static String joinLabel;
    public static String nothingSelectedMessage;
    public static String removedCountFormat;
    public static String fullTag;
    public static String countSuffix;
    public static String lastMemberActionLabel;
    public static String partyPrimaryLabel;
    public static String soloPrimaryLabel;
    public static String noGroupsMessage;
    public static String acceptLabel;
    public static String rejectLabel;
    public static String friendRequestLabel;
    public static String listChatLabel;
    public static String listMessageLabel;
    public static String removeEnemyLabel;

    // ProductionPanel
    public static String[] bonusRowLabel;
    public static String[] optionLabel;
    public static String titleForType78;
    public static String titleForType61;
    public static String titleForType60;
    public static String titleForType62;
    public static String titleForType63;
    public static String titleForType69;
    public static String titleForType71;
    public static String titleForType70;
    public static String titleForType68;
    public static String amountFormat;
    public static String productionNote;
    public static String costHeader;
    public static String bonusSuffix;

    // PurchaseScreen
    public static String titleText;
    public static String hintText;

    // PuzzleScreen
    public static String puzzleMainPage;
    public static String puzzleSecondPage;
    public static String[] screenTabsLabel;
    public static String confirmButton;
    public static String emptyFrameTitle;
    public static String puzzleHeader;
    public static String puzzleBusy;
    public static String puzzleCostFormat;
    public static String puzzleInfo1;
    public static String puzzleInfo2;
    public static String puzzleInfo3;
    public static String puzzleNoItem;
    public static String puzzleConfirm;

    // QuantityDialog
    public static String quantityTitle;
    public static String invalidQuantityNotice;

    // RadialMenu
    public static String noticeText;
    public static String[] rankNames;
    public static String stageTwoTime;
    public static String stageThreeTime;
    public static String stageFourTime;
    public static String stageFiveTime;
    public static String stageSixTime;
    public static String timeLeft;
    public static String timeLeftReached;
    public static String scoreLabel;
    public static String eventEndsIn;

    // RankingScreen
    public static String buyItemLabel;
    public static String rankingTitle;
    public static String gainHeader;
    public static String progressHeader;
    public static String actionHeader;
    public static String useItemLabel;
    public static String rowButtonLabel;

    // RankingScreen2
    public static String rankColumnHeader;
    public static String playerColumnHeader;
    public static String resultFirstLabel;
    public static String resultSecondLabel;
    public static String messageMenuLabel;
    public static String sendMenuLabel;
    public static String whisperMenuLabel;
    public static String selectRowMenuLabel;

    // ReconnectManager
    public static String reconnectWaitNotice;
    public static String reconnectFailedNotice;

    // RecordsScreen
    public static String recordsTitle;
    public static String[] recordsHeaders;
    public static String playerColumn;
    public static String sizeColumn;
    public static String viewRecordOption;

    // RenameDialog
    public static String renameLabel;
    public static String renameTitle;
    public static String renameLabelA;
    public static String renameLabelB;
    public static String unitSuffix;

    // ResourceInfoPanel
    public static String amountPrefix;
    public static String[] resourceNames;
    public static String resourceFormat;
    public static String errorNotice;

    // ResourceTransferDialog
    public static String transferPrompt;
    public static String invalidAmountMessage;
    public static String notEnoughGoldMessage;

    // ResultScreen
    public static String resultTitle;
    public static String resultText;

    // ResultScreen2
    public static String xpLabel;
    public static String errorMessage;

    // SaveSlotMenu
    public static String[] modeLabels;
    public static String playerPrefix;
    public static String screenNameSlots;
    public static String screenNameMain;
    public static String[] slotNames;
    public static String loadLabel;
    public static String deleteLabel;
    public static String noticeFull;

    // SaveUploadScreen
    public static String primaryActionLabel;
    public static String alternateActionLabel;
    public static String directActionLabel;
    public static String directActionAltLabel;
    public static String finalActionLabel;
    public static String rememberNameLabel;
    public static String timeLabel;
    public static String infoHeader;
    public static String infoBody;
    public static String infoDetails;
    public static String infoFooter;
    public static String primaryActionConfirm;
    public static String alternateActionConfirmFormat;
    public static String finalActionConfirm;

    // ScheduleScreen
    public static String[] activityNames;
    public static String alreadyHereMessage;
    public static String noEventOpenMessage;
    public static String[][] guideTopics;
    public static String[] dayNames;
    public static String activeSuffix;
    public static String notEligibleMessage;
    public static String eventClosedMessage;
    public static String alreadyInArenaMessage;

    // ScoreboardScreen
    public static String scoreHeader;
    public static String leftWonText;
    public static String rightWonText;
    public static String statusPrefix;
    public static String statusTemplate2;
    public static String statusTemplate3;
    public static String statusTemplate4;
    public static String statusTemplate5;
    public static String statusTemplate6;
    public static String scoreboardTitle;
    public static String playerHeader;
    public static String levelHeader;
    public static String worldHeader;
    public static String[] submitButtonText;
    public static String ignoreOptionText;
    public static String messageOptionText;
    public static String whisperOptionText;
    public static String challengeOptionText;

    // ScreenManager
    public static String inputTitle;

    // SelectionScreen
    public static String[] selectionTitle;
    public static String[] selectionLabels;
    public static String[] rightListOptions;
    public static String applyLabel;
    public static String pendingText;
    public static String resultPrefix;
    public static String kindZeroText;
    public static String resultSuffix;
    public static String kindOneText;
    public static String kindTwoText;
    public static String kindThreeText;
    public static String kindThreeSuffix;
    public static String noResultText;
    public static String playerLevelFormat;
    public static String[] optionDescriptions;
    public static String[] leftListOptions;
    public static String confirmPendingLabel;
    public static String confirmReadyLabel;
    public static String confirmIdleLabel;
    public static String confirmWaitLabel;

    // SellScreen
    public static String[] sellScreenTitles;
    public static String[] sellListEntries;
    public static String sellButtonLabel;
    public static String autoFillButtonLabel;
    public static String[] filterLabels;
    public static String firstModeLabel;
    public static String secondModeLabel;
    public static String selectedSlotLabel;
    public static String maxTierText;
    public static String nextTierLabel;
    public static String firstModeCostLabel;
    public static String secondModeCostLabel;
    public static String emptySelectionText;
    public static String notEnoughItemsText;
    public static String mixedItemsConfirmText;

    // ServerSelectScreen
    public static String favoritesGroupName;
    public static String[] regionCodes;
    public static String windowTitle;
    public static String confirmText;

    // SettingsScreen
    public static String[] resolutionLabels;
    public static String effectsLabel;
    public static String[] sliderItems;
    public static String optionLow;
    public static String optionMedium;
    public static String optionHigh;
    public static String[] resolutionOptions;
    public static String choiceA;
    public static String choiceB;
    public static String choiceC;
    public static String choiceD;
    public static String hintLine1;
    public static String hintLine2;
    public static String hintLine3;
    public static String dataLabel1;
    public static String dataLabel2;
    public static String[] choiceTexts;

    // SettingsScreen2
    public static String[] radioLabels;

    // ShopItemPanel
    public static String buy;
    public static String close;
    public static String priceLabel;
    public static String totalLabel;
    public static String balanceLabel;
    public static String notEnoughLabel;

    // ShopScreen
    public static String title;
    public static String[] tabNames;
    public static String[] sortLabel;
    public static String filterAll;
    public static String filterWeapons;
    public static String filterArmor;
    public static String filterPotions;
    public static String filterMisc;
    public static String filterKeys;
    public static String filterOther;
    public static String amountLabel;
    public static String[] amountOptions;
    public static String emptyListText;
    public static String headerItems;
    public static String labelQuantity;
    public static String itemCountLabel;
    public static String infoPrice;
    public static String infoWeight;
    public static String infoValue;
    public static String infoStatA;
    public static String infoStatB;
    public static String confirmCancelPrompt;
    public static String errorNoSelection;
    public static String errorNoCharges;
    public static String errorNoCapacity;
    public static String confirmBuyPrompt;
    public static String errorNotEnoughGold;
    public static String buyPromptStart;
    public static String buyPromptMiddle;
    public static String buyPromptEnd;
    public static String modeBuy;
    public static String modeSell;
    public static String headerStock;
    public static String headerCapacity;
    public static String labelQty;
    public static String timeLeftPrefix;
    public static String[] expiredLabels;

    // SkillScreen
    public static String skillTitle;
    public static String skillLevelPrefix;
    public static String noSkillsText;

    // SlotPanel
    public static String[] slotTabLabels;
    public static String[] slotTabNames;
    public static String[] leftSlotLabels;
    public static String[] rightSlotLabels;
    public static String[] bottomSlotLabels;
    public static String[] extraSlotLabels;

    // StationMenu
    public static String noneLabel;
    public static String separator;
    public static String noticeAction21;
    public static String noticeAction22;
    public static String prefixText;
    public static String suffixText;
    public static String requiredLevelText;
    public static String suffixText2;
    public static String emptyMessage;
    public static String filterNone;
    public static String filterHealth;
    public static String filterSpell;
    public static String filterPotion;
    public static String filterRing;

    // StatsDialog
    public static String[] exchangeTierOptions;
    public static String exchangeTitle;
    public static String amountCaption;
    public static String tierCaption;
    public static String rateCaption;
    public static String costCaption;
    public static String bonusPrefix;

    // StatsScreen
    public static String playerStatsTitle;
    public static String[] playerStatLabels;

    // StatusCheckTask
    public static String connectionOkText;

    // StatusInfoBuilder
    public static String LIVES_LABEL;
    public static String CAST_LABEL;
    public static String ITEM_PREFIX;
    public static String DONE_SUFFIX;
    public static String EMPTY_SUFFIX;
    public static String DEATHS_LABEL;
    public static String SHIELD_LABEL;
    public static String AMULET_LABEL;
    public static String NEED_LABEL;
    public static String RING_LABEL;
    public static String RING_LOST_FORMAT;
    public static String CHARM_LABEL;
    public static String CHARM_LOST_FORMAT;

    // StorageScreen
    public static String firstTabTitle;
    public static String secondTabTitle;
    public static String[] boardTitle;
    public static String selectItemText;
    public static String lockedText;
    public static String noItemText;

    // StorageScreen2
    public static String sourceSlotLabel;
    public static String[] menuLabel;
    public static String confirmButtonText;
    public static String instructionText;
    public static String[] infoLines;
    public static String emptySlotMessage;

    // StorageScreen3
    public static String storageTitle;
    public static String storageHeader;
    public static String capacityFormat;

    // StorageWindow
    public static String[] TITLE_STORAGE;
    public static String BUTTON_DEPOSIT;
    public static String LABEL_CAPACITY;
    public static String LABEL_PRICE;
    public static String LABEL_COINS;

    // StoreScreen
    public static String storeTitle;
    public static String storeHint;
    public static String[] coinNames;

    // TeamPanel
    public static String prefix;
    public static String[] lowerLabels;
    public static String[] upperLabels;
    public static String confirm;
    public static String cancel;

    // TextInfoScreen
    public static String INFO_TITLE;
    public static String MENU_BUTTON;
    public static String EXIT_BUTTON;

    // TextScreen
    public static String[] starReplacements;
    public static String[] ampersandReplacements;
    public static String[] caretReplacements;
    public static String[] percentReplacements;
    public static String[] tildeReplacements;
    public static String[] underscoreReplacements;

    // Texts
    public static String loginTitle;
    public static String loginServerLabel;
    public static String loginUserLabel;
    public static String loginPasswordLabel;
    public static String loginUserHint;
    public static String loginPasswordHint;
    public static String loginButtonLabel;
    public static String loginChangeServerLabel;
    public static String loginAccountsLabel;
    public static String loginAgreeLabel;
    public static String loginSettingsLabel;
    public static String loginExitLabel;
    public static String loginEmptyUserText;
    public static String loginEmptyPasswordText;
    public static String loginNoServerText;
    public static String loginNoAccountsText;

    // TileItemRenderer
    public static String paramPrefix;

    // TimeSpan
    public static String startPrefix;
    public static String endPrefix;

    // Tooltip2
    public static String countPrefix;

    // Tooltip3
    public static String alertMarker;
    public static String replaceMarker;

    // UpgradeScreen
    public static String upgradeTitle;
    public static String ok;
    public static String itemCount;
    public static String cancelConfirm;
    public static String upgradePrefix;
    public static String[] upgradeNamesA;
    public static String[] upgradeNamesB;

    // UpgradeScreen2
    public static String upgradesTabLabel;
    public static String eventsTabLabel;
    public static String dailyTabLabel;
    public static String otherTabLabel;
    public static String[] upgradesSubTabLabels;
    public static String[] eventsSubTabLabels;
    public static String[] dailySubTabLabels;
    public static String[] otherSubTabLabels;
    public static String upgradeButtonLabel;
    public static String exceededLabel;
    public static String completedLabel;
    public static String gridButtonLabel;
    public static String ammoPrefix;
    public static String rankTitle;
    public static String powerPrefix;
    public static String pointsPrefix;
    public static String pointsHintText;
    public static String scoreFormat;
    public static String stagePrefix;
    public static String nextRankPrefix;
    public static String nextRankSuffix;
    public static String expiredText;
    public static String periodLabel;
    public static String cooldownPrefix;
    public static String minutesSuffix;
    public static String defenseTimePrefix;
    public static String fuelPrefix;
    public static String[] unitNames;
    public static String fuelHintText;
    public static String productionPrefix;
    public static String[] rewardUnitNames;
    public static String harvestPrefix;
    public static String coinsPrefix;
    public static String spinHintText;
    public static String levelFormat;
    public static String scoutInfoText;
    public static String scoutDetailText;
    public static String scoutNoteText;
    public static String infoFooterText;
    public static String siegeInfoText;
    public static String siegeDetailText;
    public static String autoModeOffText;
    public static String autoModeOnText;
    public static String pausedOffText;
    public static String pausedOnText;
    public static String dailyCountPrefix;
    public static String dailyUnavailableText;
    public static String pausedHelpText;
    public static String tabHelpText;
    public static String rewardPrefix;

    // ValueInputDialog
    public static String targetCaption;
    public static String valueCaption;
    public static String sendFailedMessage;

    // VietnameseKeyboard
    public static String ENTER_ALT;
    public static String ENTER;

    // WheelScreen
    public static String[] wheelTexts;
    public static String regionLabel;
    public static String activeButtonText;
    public static String idleButtonText;
    public static String finishedButtonText;
    // itempanel screens (GearUpgradeScreen, SoulScreen, HomeScreen, MapScreen)
    public static String gearUpgradeButton;
    public static String soulTitle;
    public static String soulHeader;
    public static String soulButton;
    public static String homeTitle;
    public static String homeHeader;
    public static String homeButton;
    public static String homePreviewEmpty;
    public static String[] mapTabLabels;
    public static String[] mapCategoryLabels;
    public static String[] mapViewLabels;
    public static String mapMissing;

    /**
     * Reads the texts file into the fields. With reload false nothing happens once the file has
     * been read; with true it is read again. A field that has no line in the file gets "" (or an
     * empty array) and is reported on System.err, so no text is ever null. A failure to read the
     * file leaves the fields as they were and is reported the same way.
     */
    public static synchronized void load(boolean reload) {
        if (loaded && !reload) {
            return;
        }
        Hashtable<String, String> values = new Hashtable<String, String>();
        try {
            InputStream in = Strings.class.getResourceAsStream(FILE);
            if (in == null) {
                System.err.println("Strings: " + FILE + " not found");
                return;
            }
            BufferedReader reader = new BufferedReader(new InputStreamReader(in, StandardCharsets.UTF_8));
            try {
                String line;
                while ((line = reader.readLine()) != null) {
                    // A byte order mark at the start of the file is not part of the first name.
                    if (line.length() > 0 && line.charAt(0) == '\uFEFF') {
                        line = line.substring(1);
                    }
                    if (line.trim().length() == 0 || line.startsWith("#")) {
                        continue;
                    }
                    int eq = line.indexOf('=');
                    if (eq <= 0) {
                        System.err.println("Strings: bad line: " + line);
                        continue;
                    }
                    values.put(line.substring(0, eq).trim(), line.substring(eq + 1));
                }
            } finally {
                reader.close();
            }
        } catch (Exception e) {
            System.err.println("Strings: cannot read " + FILE + ": " + e);
            return;
        }

        Field[] fields = Strings.class.getDeclaredFields();
        for (int i = 0; i < fields.length; i++) {
            Field field = fields[i];
            int mod = field.getModifiers();
            if (!Modifier.isPublic(mod) || !Modifier.isStatic(mod) || Modifier.isFinal(mod)) {
                continue;
            }
            try {
                Class<?> type = field.getType();
                String name = field.getName();
                if (type == String.class) {
                    String value = values.get(name);
                    if (value == null) {
                        System.err.println("Strings: no text for " + name);
                        value = "";
                    }
                    field.set(null, value);
                } else if (type == String[].class) {
                    String value = values.get(name);
                    if (value == null) {
                        System.err.println("Strings: no text for " + name);
                    }
                    field.set(null, value == null ? new String[0] : splitEntries(value));
                } else if (type == String[][].class) {
                    Vector<String[]> rows = new Vector<String[]>();
                    String value;
                    while ((value = values.get(name + "[" + rows.size() + "]")) != null) {
                        rows.addElement(splitEntries(value));
                    }
                    if (rows.size() == 0) {
                        System.err.println("Strings: no text for " + name);
                    }
                    String[][] table = new String[rows.size()][];
                    rows.copyInto(table);
                    field.set(null, table);
                }
            } catch (IllegalAccessException e) {
                System.err.println("Strings: cannot set " + field.getName() + ": " + e);
            }
        }
        loaded = true;
    }

    /** Splits an array value on SEPARATOR; empty entries are kept, so "a||b" has three. */
    public static String[] splitEntries(String value) {
        Vector<String> parts = new Vector<String>();
        int start = 0;
        for (int i = 0; i <= value.length(); i++) {
            if (i == value.length() || value.charAt(i) == SEPARATOR) {
                parts.addElement(value.substring(start, i));
                start = i + 1;
            }
        }
        String[] result = new String[parts.size()];
        parts.copyInto(result);
        return result;
    }

    /**
     * The text to draw for text (ScreenRenderer.drawText passes every text through here). The
     * shipped texts are in one language, so a text comes back as it is; null gives "".
     */
    public static String get(String text) {
        return text == null ? "" : text;
    }

    /**
     * Puts a line of text (quest and status lines, which may come from the server) into the form
     * the fonts draw: Unicode NFC, so a Vietnamese letter written as a base letter plus combining
     * tone marks becomes the single precomposed letter that the glyph tables hold; carriage
     * returns are dropped, tabs become spaces and trailing spaces go. null gives "".
     */
    public static String normalize(String text) {
        if (text == null) {
            return "";
        }
        String result = Normalizer.normalize(text, Normalizer.Form.NFC);
        result = result.replace("\r", "").replace('\t', ' ');
        int end = result.length();
        while (end > 0 && result.charAt(end - 1) == ' ') {
            end--;
        }
        return result.substring(0, end);
    }
}
