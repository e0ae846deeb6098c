/*
 * Holds the app's shared key strings, endpoint addresses, font file names, user messages,
 * permission lists and a set of mutable static fields, all read by direct static reference. The
 * final Strings act as fixed keys, while the many non-final static fields double as process-wide
 * state that any code can overwrite; they return to the values shown whenever the class is loaded
 * afresh. The endpoint strings are built once, during class initialization, from a system
 * property, so that property must be set before the class is first touched. Several differently
 * named fields carry the same value and so name the same key.
 */
package com.selderio.app.Utils;

/**
 * Only static fields live here and there are no methods, so every access goes straight to a field
 * with no checks; changing a value changes it for every reader at once.
 */
public class Constant {

    /**
     * AppLog and AppName hold the same text, but they are separate constants, so changing one
     * leaves the other as it is.
     */
    public static final String AppLog = "Gioco";
    public static final String AppName = "Gioco";

    /**
     * Unlike the keys further down, none of the BG_ entries is final, so any code can replace one
     * at run time and every later reader sees the replacement. The values are kept exactly as
     * written; nothing in this class reads, splits or transforms them, so assume no structure
     * beyond the string itself.
     */
    public static String BG_101001 = "kgSTxVMBk2tIlDZC4csIAdPuYL2YeF4tGEkA76mmneg=";
    public static String BG_101002 = "R6PgNu6qRxO3EaJyITPHeEa5Ox8PExq8UlMrVSSqFGOfHBxpYG39vMfhxtXe6Y8c";
    public static String BG_101003 = "VDzt6iOFUTFuvdzuHcUtCflKziwTO4OyUZd1fj4pVBD7cntcDLpvZugHYdaos9PX";
    public static String BG_101004 = "Gz+f3RDMkkE6i2cc15EPOu9bS1ZLpEbpQrMVYyVjR4k=";
    /**
     * These three names carry seven digits instead of six and sit after BG_101004 in declaration
     * order, which is not the order you get by sorting the names as numbers.
     */
    public static String BG_1010041 = "/nKoBarsSWm7uG+yzFDwB7OgwC9J6/iHFyIfW23rS4A=";
    public static String BG_1010042 = "ZA14ACvMBEPS3x6cuG5JZnj3Dad7LyphpLDIgqp+myE=";
    public static String BG_1010043 = "ZN6wVtrt1UxyhL4vFHxMfLSyKnKN1Ca3wUhwHN+xPwc=";
    public static String BG_101005 = "OawPjFBEym6TCrTSOM4G5cHTDlDxJPXaVruVTOaSR40=";
    public static String BG_101006 = "OMy9uWhF9zy9hEztlPBQqLiM3kwbtaGH4eyT/s02SXM=";
    public static String BG_101007 = "3eO6jOXNKEmypFAUxRVKHYkD0QND8I+05QJnyXudpOc=";
    public static String BG_101008 = "HHedRsUtl68B1lb0i92JxzpTYFnYRIZ2QBiYdECRUJBq2D/OKSvAquvefI/LTsaG";
    public static String BG_101009 = "ZQ/BA6iTlG/flGgUB0XL3SfQoKeKcjuU207k/TTMpfo=";
    public static String BG_101010 = "Uz2ldogt0mK/fuwfAe72WL3bxVZWXl1R3NWw6X5TyRg=";
    public static String BG_101011 = "RRG1Vjb3u+CQLqMyAE7otfIjwTTJNu+/MSUiCVbhiUpAIvhrjwtgCsxc4WXo9Zea";
    public static String BG_101012 = "65NXLTZxH7u9mMZ31IEqXNAs9JiAIL7ECEyRr1qsYSE=";
    public static String BG_101013 = "69Zr0mr6GpnQfus/lS41iiRZ1pNk0LlitopXL92QAtKUcVwvxBrpCY+Vna9pMJ5s";
    public static String BG_101014 = "jkaTFDrddR1iqvm44XXjKUSTlPXjFAVJrUifaJ7pKAI=";
    public static String BG_101015 = "g03aMJViF6yco0yBAtK9vh0E2Sc3t9FBNpebhtlHHLiAWdQ3fgnIIUwA4/sZsZmQ";
    public static String BG_101016 = "IaVZI9lZN1sG/kvuIA4bgVbng7mkKeli90YpSB0cL7TCTJalK/w1loRCviGvyf9S";
    public static String BG_101017 = "/boO6Z2HwDYgDwdOYFuIgTtUv01umQb9WEcuqFEpkkTdnNUFWwzNqN5s545YA2QC";
    public static String BG_101018 = "RYczAWTvpCL+dtx3QXU/UMhkw+1MaxPqfzocCQClmgxt5rthtTAn/fAXvjScAxjV";
    public static String BG_101019 = "Jj9q41Q6PTcQAKufHsjcDHhc2UIYkdtza448QcKwWXrPGqZOQM66LomnykVQ14Rm";
    public static String BG_101020 = "seTdNYAgMDnIEbQTH3wAlq7wNLqNkI/afa0kmLTc1JsTce+RCNNBTP+lratZjuPd";
    public static String BG_101021 = "GEkU9oe7gV8JDRv0krEkjY9lUwqBJXA1ptLRiU8L+c6GZuHaTSlvCNeaJvvF1bqV";
    public static String BG_101022 = "BvnkcsKPSOpPSHIn7ffzcL3V93+xP1TxSuOV3fiYJanlEm72lbYtJzUX56l60hSe";
    public static String BG_101023 = "fkULDt7XBxvUTPRmfCop79cGtIeYd+i+2tfcHocUjk8=";
    public static String BG_101024 = "NNyw9qPMXCZwwdr1GVGEp9kdnqcLmF2yxjsGz/plphw=";
    public static String BG_101025 = "7SYGnZvI7M9gtYlRU34oQCDRIJ73raw4YLKLN/4devU=";
    public static String BG_101026 = "hOaBO41APJ84yhojMseKoqpwTvp0a7QDY4pvkiBU6nE=";
    public static String BG_101027 = "RA2v4yBDmI07mvJt2bcjqvfw7sdqES8Rb5CBN6ugSjUXduT6npMRdknP0fuZKSbL";
    public static String BG_101028 = "BOV0jC2NgQS7ZEQXfJM93ovnf3Tna2WKYiS8zkjrx3U=";
    public static String BG_101029 = "ZmaaGY4bi5nlB7aQb2qBBowTytq0k1K7gVoRreREsNBbf//O65y7rkybWuceCa82";
    public static String BG_101030 = "8u0w8zxBYhs2HmvONXxpMKU2Sn6jxC1X1gqiy4IUupY=";
    public static String BG_101031 = "Xo4ZfWWM7F3w6AyMbh2e90FjAmo/udIYpCZfdyEv+V8=";
    public static String BG_101032 = "YcOa8hjSqC/Y5gJfgxQ2FMeijx7bkIVIt9o9EP/gu5x4lJNVJQPMLizbPN6arp5y";
    public static String BG_101033 = "th5bLu8NYtZY1GFSRMw9oajb4RBGhqhS6Fp3QDDkJrE=";
    public static String BG_101034 = "kquD3WHmQU6ttbahThQev/4OIZ0Zwpw+seKc8aTUfR5Rl97BlSLMG1fKGvCdyaTL";
    public static String BG_101035 = "dDpdpZsa3Q/k9VA6e3PcEdbZEiCW6K2nV6QUmnOLJFk=";
    public static String BG_101036 = "XPIsw6Uz2k+wOor460N/cwUgZuuUGr3fDFZJt696/JA=";
    public static String BG_101037 = "45LBNfQI+ku+z31FGal9vBeiUZptsGXfNQ1tfUb/B/M=";
    public static String BG_101038 = "TgAbVtYfCG3jF7XLUxJm7qHixu7lqTiS31AQ82tTF79lsU1kKFG++pci9pKzM38A";
    public static String BG_101039 = "lk7Rn9zNbv68tTxRqj48xow3+MqCAW6zY9leG46iLMPIlPZoOrFe/CqEX9J8BJ8d";
    public static String BG_101040 = "2e137i0AvAMp0rglrsib6MGrSk26/VzTRVtHAepk5mc=";
    /**
     * The sequence resumes at 101046; no BG_ fields exist here for the numbers 101041 to 101045.
     */
    public static String BG_101046 = "tQOMva22XRi+brqKJw+UTra+26ExdC9+yw8K1AoftV6F1Txj48BkmwjYupW/5vox";
    public static String BG_101047 = "gAIqBsbf8K75dPppvlZ7HVqiYoYSi4ujPPrRAxLCOKJ3Jk/AvWExnQqHazRF9UJp";
    public static String BG_101048 = "RB94PkpvapmKKaWWd1GkewYke1L02hU0H44XJ4LEoHo=";
    public static String BG_101049 = "1dC7N10SVr22q0OC4JnjpbVqr2fYF7bDHIDahbrmvhE=";
    public static String BG_101050 = "XWBQ4oLM4SvliynBJqcyYutA9podF9w7ls5ZNOrIgmg=";
    public static String BG_101051 = "0YK/fL1UhR/fZ7AJDqpFAdVcHWhpIahDtI1I8AnBGKw=";
    public static String BG_101052 = "dGNj85N6hjMrUW7pKdJMBS8BZxB+Sn2LCg+HxjuGpIE=";
    public static String BG_101053 = "pEHCxTOItKb8Ir++JIMtmtIutQXYzH35bxwolnds4fays/xB0cjqPGSCSlop9Ut6";
    public static String BG_101054 = "VUtDRRJIKoXPHCFbCXWb805o/rDXVPUH8Ekt3rpf96E=";
    public static String BG_101055 = "GZ90xhRVqozEytJOVHQYKKW9z1M8c1Xi2q1WdpeCCUvFiXr5N3s51F5rT6cuPEub";
    public static String BG_101056 = "n3fevM5xoHVFVckXOC4gMkf72jYugLxgCi/IFu3t11HCy2NJETuVB6XP0YoZsn7T";
    public static String BG_101057 = "45otNAFkyTLE/g575/TSWtMUOA7HL/EOphFtuXUMRJFOkSoYBcAEeqF4wPIB7cpe";
    public static String BG_101058 = "H21jXatlD0xS78hhz7/k9Wh2hTQAkKLamv6a5xutbYUBuzJWZRFxA3DXbLWidl9L";
    public static String BG_101059 = "19WoM+Y/rHQkz+C+oEfr2woo9+wiDK/Md5PikkNdKT8=";
    public static String BG_101060 = "GZKXkr2zSvNxBWXB8nTV0NsSC5QeN5kjcV63q2WJTMg=";
    public static String BG_101061 = "+FWtGALXwNsdNMk5oAgTrL7dB/1BJ5GXd0T/6kIpCuQ=";
    public static String BG_101062 = "3wWIn+AADpnmAbUKYP2gonWcjBLX8hOKxVoImN3dq/M=";
    public static String BG_101063 = "HHAdWgln/ibQNaWVa5aWOkdw0tEignWrffvorT/fVj5UplUfaPsXxDx6jSnT5qgQ";
    public static String BG_101064 = "W+M3DT0LWCAxrmGlLjSmapetPzbgbAk+rmgZUKXtra12RdVLwr89W+JzHoava+/Q";
    public static String BG_101065 = "lAYbRZ1awNWxfdEQ3LU8l/AFJ0wW7NVMU97Gtgdun/jIV7duBa0udKBEU51YZL7E";
    public static String BG_101066 = "xL3k9VCbk92R8mFrpJc1lgQtpcx39qSCv+ke59X1+g8pM4i3pacuvovK0SvXv9jJ";
    public static String BG_101067 = "uJVIzXnNSkZLQwb5FZmzlanseWCUMEKth6lhhdorZ0E=";
    public static String BG_101068 = "INvOWeZA3UHxVrS1/gfvGaGYET2WJ874W70oz/GaIA0=";
    public static String BG_101069 = "0rjbPs3PUDBtvCi5XcfTBo4bioR0AatLI1FZGomuUDfU/nmoeQAXYucX7pxGueTU";
    public static String BG_101070 = "67Iyjp6tC9OYBddusDGb8WGoGbNADyF0seVjL4Bq3oS3vmqNqyhWBbehTPR7I8Hf";
    public static String BG_101071 = "gdTdk7H9mfBEPKSocka+BqDcOg20nZpcdwVxuL6s7FvaQ3WeZ3KieFDoz7z62rGi";
    public static String BG_101072 = "inm34S6YCWOTzAaFPFUeZHjMyJEoVkgpheCE86beULU=";

    /**
     * In this block every value spells its own field name, so renaming a field leaves the stored
     * key unchanged, while editing a value changes the key under which any previously stored data
     * is found.
     */
    public static final String UserEmail = "UserEmail";
    public static final String LoginFlag = "LoginFlag";
    public static final String TooltipWish = "TooltipWish";
    public static final String TooltipPin = "TooltipPin";
    public static final String TooltipEvent = "TooltipEvent";
    public static final String TooltipHome = "TooltipHome";
    public static final String TooltipPost = "TooltipPost";
    public static final String UserPassword = "UserPassword";
    public static final String FirebaseId = "FirebaseId";

    public static final String UserName = "UserName";
    public static final String GiocoId = "GiocoId";
    public static final String PasswordFlag = "PasswordFlag";
    public static final String RememberFlag = "RememberFlag";
    public static final String ReferalCode = "ReferalCode";
    public static final String FirebaseDeviceID = "FirebaseDeviceID";
    public static final String EventSaveFlag = "EventSaveFlag";
    public static final String PostSaveFlag = "PostSaveFlag";
    public static final String DeviceIdFlag = "DeviceIdFlag";
    public static final String PostSaveGameName = "PostSaveGameName";
    public static final String PostSaveGameId = "PostSaveGameId";
    public static final String FriendGiocoId = "FriendGiocoId";
    public static final String PostSaveContent = "PostSaveContent";
    public static final String FriendsProfilePic = "FriendsProfilePic";
    public static final String FriendsProfileName = "FriendsProfileName";
    public static final String PostId = "PostId";
    public static final String CommendId = "CommendId";
    public static final String CommendContent = "CommendContent";

    /**
     * LoginType has no initializer, so it holds the int default 0 until some code assigns it; it
     * is plain shared state, not a key like the String beside it.
     */
    public static int LoginType;
    public static final String UserLoginType = "UserLoginType";
    public static final String UserProfileUrl = "UserProfileUrl";
    public static final String UserCoverUrl = "UserCoverUrl";
    public static final String IsFirst = "IsFirst";
    public static final String IsNotificationUnread = "IsNotificationUnread";
    public static final String WelcomeSlide = "WelcomeSlide";
    /**
     * These post-related names are not final, so their key text can be reassigned at run time, and
     * any later read or write through them uses the new text.
     */
    public static String PostContent = "PostContent";
    public static String PostMode = "PostMode";
    public static String PostTagId = "PostTagId";
    public static String PostFirebaseId = "PostFirebaseId";
    /**
     * Here the value is "Type", not the field name, so a search for "PostType" will not find the
     * key actually used.
     */
    public static String PostType = "Type";
    public static String PostGameId = "PostGameId";
    public static final String GameTime = "GameTime";
    public static final String GameDate = "GameDate";
    /**
     * Post and Time break the pattern of matching the field name: their values are the lowercase
     * words "post" and "time".
     */
    public static String Post = "post";
    public static final String GamerFlag = "GamerFlag";
    public static String Time = "time";


    public static final String WelcomeOnBoard = "WelcomeOnBoard";
    public static String NoOfAttendees = "NoOfAttendees";
    public static final String SelectedCropType = "SelectedCropType";
    public static final String SaveImageUri = "SaveImageUri";
    public static final String SaveImagePath = "SaveImagePath";
    public static final String SaveImageList = "SaveImageList";
    public static final String SaveEventImageUri = "SaveEventImageUri";
    public static final String SaveEventImagePath = "SaveEventImagePath";
    public static final String SaveEventImageList = "SaveEventImageList";
    public static final String UserFollowerCount = "UserFollowerCount";
    public static final String UserFollowingCount = "UserFollowingCount";
    public static final String UserFriendsCount = "UserFriendsCount";


    public static final String DobDate = "DobDate";
    public static final String UserGender = "UserGender";
    /**
     * ProfileTab, ProfileStatus and HomeTab each start at 1 and are writable ints; they reset to 1
     * only when the class is loaded again, not when a screen is recreated.
     */
    public static int ProfileTab = 1;
    public static int ProfileStatus = 1;
    public static final String UserPhone = "UserPhone";
    public static final String UserCode = "UserCode";
    public static final String UserToken = "UserToken";
    public static final String Msg_Something = "Something went wrong please try again!";
    public static final String tag_string_req = "string_req";
    /**
     * NOINTERNET is a writable int, unlike the final PERMISSION_REQUEST_CODE below, so its value
     * can be changed at run time.
     */
    public static int NOINTERNET = 196;
    public static int HomeTab = 1;


    /**
     * SERVER_TIME and serverTime both hold "server_time" but are separate writable fields, so
     * reassigning one does not change the other.
     */
    public static String SERVER_TIME = "server_time";

    /**
     * The endpoints share masterUrl as a prefix. webApi and imageApi extend masterApi by one path
     * segment. masterUrl comes from the system property selderio.masterUrl (default: the host below).
     */
    public static final String masterUrl = System.getProperty("selderio.masterUrl", "https://mobileapi.service.example");
    public static final String masterApi = masterUrl + "/Api/WebService";
    /**
     * With the default host, webApi is that host followed by "/Api/WebService/DataRequest". A
     * masterUrl that ends in "/" yields a doubled slash, because no separator is trimmed.
     */
    public static final String webApi = masterApi + "/DataRequest";
    /**
     * Built the same way as webApi, differing only in the final segment "/UploadImage".
     */
    public static final String imageApi = masterApi + "/UploadImage";
    /**
     * This is a second, longer message distinct from Msg_Something; the two are separate strings,
     * so editing one does not change the other.
     */
    public static final String msg_Somethingwentwrong = "Something went wrong. Check your internet connection or try again later!";
    public static final String RobotoBold = "roboto_bold.ttf";
    public static final String RobotoRegular = "roboto_regular.ttf";
    public static final String RobotoItalic = "roboto_italic.ttf";
    public static final String RobotoLight = "roboto_light.ttf";
    /**
     * FontFamily has the same value as RobotoRegular, so both refer to one file. Each name
     * includes its extension, .ttf or .otf, and must match the asset file name exactly, including
     * case.
     */
    public static final String FontFamily = "roboto_regular.ttf";
    public static final String FontBoldFamily = "proxima_nove_bold.otf";
    public static final String ProximaRegular = "proxima_nove_regular.ttf";
    /**
     * Final, so unlike the ints above it cannot be reassigned at run time.
     */
    public static final int PERMISSION_REQUEST_CODE = 1111;

    /**
     * These are record field names. Some share a value: ID_KEY and COMMENTS_ID_KEY are both "id",
     * and UPDATED_ON_KEY and UPDATE_ON_KEY are both "updatedOn", so data written through one name
     * is read back through the other.
     */
    public static final String MOBILE_KEY = "mobile";
    public static final String ID_KEY = "id";
    public static final String EMAIL_KEY = "email";
    public static final String NAME_KEY = "name";
    public static final String UID_KEY = "uid";
    public static final String PHOTO_KEY = "photo";
    public static final String POST_ID_KEY = "post_id";
    public static final String COMMENTS_ID_KEY = "id";
    public static final String COMMENT_TYPE_KEY = "comment_type";
    public static final String CONTENT_KEY = "content";
    /**
     * The field name says REPLAY but the key text is "reply"; only the value matters to what is
     * stored.
     */
    public static final String REPLAY_COUNT_KEY = "reply";
    public static final String NICK_NAME_KEY = "nickName";
    public static final String ABOUT_ME_KEY = "aboutMe";
    public static final String GENDER_KEY = "gender";
    public static final String CREATED_ON_KEY = "createdOn";
    public static final String UPDATED_ON_KEY = "updatedOn";
    public static final String IS_REPLY = "is_reply";
    public static final String IS_STICKER = "is_sticker";
    public static final String UPDATE_ON_KEY = "updatedOn";
    public static final String PROFILE_ID_KEY = "profileId";
    public static final String STATUS_KEY = "status";
    public static final String COMMENTS_LIKE_KEY = "like";
    public static final String COMMENTS_ID = "comments_id";
    /**
     * The value is "token", not a word taken from the field name, so look up usages by field, not
     * by the text.
     */
    public static final String NOTIFICATION_KEY = "token";

    /**
     * These collection and node names are not final, so reassigning one redirects every later read
     * and write that goes through the field.
     */
    public static String fireProfile = "profiles";
    public static String fireNotification = "NotificationToken";
    public static String fireFriends = "friends";
    public static String fireConnections = "connections";
    public static String pLikes = "likes";
    public static String pComments = "comments";
    public static String firePost = "posts";

    /**
     * Of these four settings keys only appTheme is final; the other three can be reassigned at run
     * time.
     */
    public static String appVersionDetails = "VersionDetails";
    public static String isSendVersionDetails = "isSendVersionDetails";
    public static String isNotification = "isNotification";
    public static final String appTheme = "appTheme";
    /**
     * These booleans all start false and act as shared signals between screens; a value set by one
     * part of the app stays set until some code clears it or the class is reloaded.
     */
    public static boolean isMenuClick = false;
    public static boolean reload = false;
    public static boolean postReload = false;
    public static boolean isProfileReset = false;
    public static boolean isGenderChange = false;
    public static final String userName = "userName";
    public static final String userAboutMe = "userAboutMe";
    public static final String userLocation = "userLocation";
    public static final String userFriendsCount = "userFriendsCount";
    public static final String userGroupCount = "userGroupCount";
    public static final String userCoinsCount = "userCoinsCount";
    public static final String userGenderId = "userGenderId";
    public static boolean isTimeChanged = false;
    public static final String isPageChange = "isPageChange";
    public static boolean fragmentChange = false;
    public static boolean fragmentChangeAnimation = false;
    /**
     * requestedId, currentScreenId and ids start as empty Strings rather than null, so calling
     * String methods on them is safe until some code assigns null.
     */
    public static String requestedId = "";

    public static String serverTime = "server_time";

    /**
     * STATUS_ONLINE and STATUS_OFFLINE are writable values, not key names; the key they are stored
     * under, "status", is also the value of STATUS_KEY and CHAT_ONLINE_STATUS.
     */
    public static String STATUS_ONLINE = "online";
    public static String STATUS_OFFLINE = "offline";
    public static String currentScreenId = "";


    public static String fireGroup = "groups";
    public static String fireMembers = "members";
    public static String commentsLike = "comments_likes";
    public static String commentsReplay = "comments_reply";

    // Chat
    public static String COMMON_ID = "C_";
    /**
     * COMMON_ID, PERSON_ID and GROUP_ID are two-character prefixes that differ only in their first
     * letter, each followed by an underscore.
     */
    public static String PERSON_ID = "P_";
    public static String GROUP_ID = "G_";
    public static String ids = "";
    public static String CHAT_CURRENT_SCREEN = "currentScreen_id";
    public static String CHAT_COMMON_ID = "commonid";

    /**
     * Single and group chat each get a pair of names, one for the messages collection and one for
     * the list; keep the pairs matched when renaming.
     */
    public static String CHAT_COLLECTION_NAME = "singleChat";
    public static String CHAT_LIST = "single_chatlist";
    public static String GRP_CHAT_COLLECTION_NAME = "groupChat";
    public static String GRP_CHAT_LIST = "group_chatlist";
    public static String CHAT_TYPE = "chat_type";

    /**
     * CHAT_USER_ID holds "id", the same text as ID_KEY and COMMENTS_ID_KEY, so all three name one
     * field.
     */
    public static String CHAT_USER_ID = "id";
    public static String CHAT_USER_NAME = "name";
    public static String CHAT_USER_STATUS = "ChatUnRead";
    public static String CHAT_UNREAD_COUNT = "unreadcount";
    /**
     * The key text is exactly "timestamb"; changing it changes which stored field is read and
     * written, so existing records would no longer match.
     */
    public static String CHAT_USER_TIME = "timestamb";
    public static String CHAT_LAST_MSG_STATUS = "last_status";
    public static String CHAT_GROUP_UNREADCOUNT = "g_unreadcount";
    public static String CHAT_LAST_MESSAGE = "lastmessage";

    public static String CHAT_PROFILE_PIC = "profile_pic";
    public static String CHAT_USER_MESSAGE = "messagedata";
    public static String CHAT_ONLINE_STATUS = "status";
    public static String CHAT_READ_STATUS = "read_status";
    public static String CHAT_PROFILE_GENDER = "gender_id";
    public static String CHAT_USER_SEEN = "last_seen";

    public static String CHAT_MESSAGE_ID = "messageid";
    public static String CHAT_MESSAGE_TYPE = "msg_type";
    public static String CHAT_MESSAGE_NAME = "message";
    public static String CHAT_GROUP_MESSAGE_ID = "g_messageId";
    public static String CHAT_GROUP_PROFILE_PIC = "g_profilePic";
    /**
     * CHAT_GROUP_MEMBER and CHAT_GROUP_MEMBERS both hold "g_members" and so name the same field,
     * yet as separate writable fields they can drift apart if either is reassigned.
     */
    public static String CHAT_GROUP_MEMBER = "g_members";
    public static String CHAT_GROUP_DATA = "g_data";

    public static String CHAT_GROUP_ID = "g_id";
    public static String CHAT_GROUP_NAME = "g_name";
    public static String CHAT_GROUP_CR_BY = "g_created_by";
    public static String CHAT_GROUP_ADMIN = "g_admin";
    public static String CHAT_GROUP_CR_DATE = "g_cdate";
    public static String CHAT_GROUP_DESC = "g_desc";
    public static String CHAT_GROUP_MEMBERS = "g_members";
    public static String CHAT_IMAGE_URL = "img_url";


    /**
     * These values are lowercase with underscores and unrelated to the field names, so search by
     * field name when tracing usages.
     */
    public static String publicPost = "public_post";
    public static String privatePost = "private_post";
    public static String postLike = "post_likes";
    public static String postComments = "post_comments";
    public static String commentsReplies = "replies";

    /**
     * The event keys follow the name-equals-value pattern but, unlike most keys above, are not
     * final.
     */
    public static String EventTitle = "EventTitle";
    public static String EventLocation = "EventLocation";
    public static String EventCountry = "EventCountry";
    public static String EventStartDate = "EventStartDate";
    public static String EventStartTime = "EventStartTime";
    public static String EventEndDate = "EventEndDate";
    public static String EventEndTime = "EventEndTime";
    public static String EventId = "EventId";

    /**
     * The array reference is final but its elements are not, so any code can overwrite an entry.
     * The five entries are Android permission names and must match the platform strings exactly.
     */
    public static final String[] Permissions = {"android.permission.INTERNET",
            "android.permission.WRITE_EXTERNAL_STORAGE", "android.permission.READ_EXTERNAL_STORAGE",
            "android.permission.ACCESS_NETWORK_STATE", "android.permission.CAMERA"};
    /**
     * Permissions2 shares INTERNET and ACCESS_NETWORK_STATE with Permissions, drops the storage
     * and camera entries and adds READ_CONTACTS, three entries in total.
     */
    public static final String[] Permissions2 = {"android.permission.INTERNET",
            "android.permission.ACCESS_NETWORK_STATE", "android.permission.READ_CONTACTS"};


}
