/*
 * Holds the UI text strings that a server response supplies, decoded by Gson from a JSON object
 * whose member names are decimal number strings. Each private String field is bound to one such
 * key through @SerializedName, so neither field names nor declaration order affect parsing.
 * Callers read the strings through getters only, because nothing in the class writes a field after
 * Gson fills it. Most getters return the field as decoded. The rest pass it to
 * MultiLanguageHelper.getFormatText on every call, and two of those return an empty string instead
 * when the field is null.
 */
package cn.calsaza.nativeui.server.resp;

import cn.calsaza.function.helper.MultiLanguageHelper;

import com.google.gson.annotations.SerializedName;

/**
 * Gson creates instances through the implicit no-argument constructor and then sets fields by
 * reflection. Every field therefore starts as null, and only fields whose key appears in the JSON
 * receive a value. The class declares no setters and holds no logic beyond its getters. Gson's
 * reflective adapter skips any JSON member whose key no field here declares, so the server may
 * send extra keys without disturbing decoding.
 */
public class TextSiteConfigResp {

    /**
     * 首页home
     */
    @SerializedName("19")private String textLifeInfo;
    /**
     * Gson matches the member name exactly as written in the annotation, so "24" binds to this
     * field whatever the field is called. Renaming the field leaves decoding intact, but editing
     * the string moves the value to another key. For example, changing "24" to "25" would make
     * Gson reject the class when building its adapter, because textRecommendEstate on the next
     * line already declares "25".
     */
    @SerializedName("24")private String textYellowBook;
    @SerializedName("25")private String textRecommendEstate;
    @SerializedName("20")private String textInfoCommentNum;
    @SerializedName("21")private String textInfoPublishTime;
    @SerializedName("90")private String initHint;
    /**
     * getNewestVersion hands this field to MultiLanguageHelper.getFormatText rather than returning
     * it raw. The neighbouring initHint, networkErrorHint and skip come back exactly as decoded.
     */
    @SerializedName("89")private String newestVersion;
    @SerializedName("91")private String networkErrorHint;
    @SerializedName("88")private String skip;
    @SerializedName("17")private String textNoData;
    /**
     * The ten conTool fields carry keys "0" through "9", declared in an order unrelated to those
     * numbers. Gson pairs fields with JSON members by name, not by position, so these lines can be
     * reordered freely.
     */
    @SerializedName("9")private String conToolAll;
    @SerializedName("0")private String conToolMarket;
    @SerializedName("8")private String conToolPark;
    @SerializedName("3")private String conToolBookStore;
    @SerializedName("2")private String conToolBusStation;
    @SerializedName("6")private String conToolGasStation;
    @SerializedName("4")private String conToolGym;
    @SerializedName("5")private String conToolServiceHall;
    @SerializedName("7")private String conToolPoliceStation;
    @SerializedName("1")private String conToolHospital;

    /**
     * 大分类
     */
    @SerializedName("16")private String tabNewestResume;
    /**
     * The seven tab fields take keys "10" through "16", again out of numeric order. Each tab
     * getter returns its string unchanged, or null when the key is absent.
     */
    @SerializedName("12")private String tabEstateRent;
    @SerializedName("11")private String tabEstateResold;
    @SerializedName("10")private String tabEstateRecommend;
    @SerializedName("14")private String tabShortRecruit;
    @SerializedName("15")private String tabShortApply;
    @SerializedName("13")private String tabEnterpriseRecruit;

    /**
     * 内容分类
     */
    @SerializedName("18")private String textViewMore;
    /**
     * Key "22" falls among the keys of the home block above, but the field is grouped here.
     * Grouping follows the screen comments, not key ranges, so a key's number says nothing about
     * its block.
     */
    @SerializedName("22")private String textConTool;

    /**
     * 房产house-index
     */
    @SerializedName("32")private String textOnSale;
    /**
     * The four sale-state strings use keys "31" to "34" and are returned as stored. Any screen
     * showing them must cope with null when the server omits a key.
     */
    @SerializedName("31")private String textForSale;
    @SerializedName("33")private String textOutOfSale;
    @SerializedName("34")private String textEndSale;

    /**
     * 房产house-zjresold
     */
    @SerializedName("35")private String textResoldHouse;
    @SerializedName("36")private String textRentHouse;
    @SerializedName("37")private String textNewHouse;
    /**
     * textCityResold is bound to key "23", well below the 35 to 37 used by the rest of this block.
     */
    @SerializedName("23")private String textCityResold;

    /**
     * 房产house-detail
     */
    @SerializedName("27")private String textEstateSize;
    /**
     * In this detail block only textEstateSize, key "27", is routed through the helper by its
     * getter. The other six fields, this one included, are returned raw.
     */
    @SerializedName("38")private String textHouseInfo;
    @SerializedName("29")private String textFullView;
    @SerializedName("30")private String textSandTable;
    @SerializedName("28")private String textPhone;
    @SerializedName("39")private String textManager;
    @SerializedName("40")private String textHouseMap;

    /**
     * 房产house-renthouse
     */
    @SerializedName("41")private String textEstateTotalPrice;
    /**
     * Four of the five fields in this block are read through MultiLanguageHelper.getFormatText.
     * textEstatePriceUnit, key "26", is the one returned raw.
     */
    @SerializedName("42")private String textEstateAvgPrice;
    @SerializedName("43")private String textMonthRental;
    @SerializedName("26")private String textEstatePriceUnit;
    @SerializedName("44")private String textRentSize;

    /**
     * 招聘job-list
     */
    @SerializedName("45")private String textRecruitApply;
    /**
     * All five fields of this list block come back from their getters exactly as Gson stored them.
     */
    @SerializedName("46")private String textJobHunting;
    @SerializedName("47")private String textPeopleHunting;
    @SerializedName("48")private String textTop;
    @SerializedName("49")private String textHurry;

    /**
     * 招聘job-detail
     */
    @SerializedName("50")private String textAge;
    /**
     * All three detail fields are handed to the helper on each read. Nothing caches the helper's
     * result, so every call repeats that step.
     */
    @SerializedName("51")private String textExpectPosition;
    @SerializedName("52")private String textExcpectLocation;

    /**
     * 招聘job-company-index
     */
    @SerializedName("55")private String textReruitPositionNum;

    /**
     * 招聘job-company-list
     */
    @SerializedName("53")private String textNewestEnterprise;
    /**
     * These three are returned raw. textReruitPositionNum, key "55", declared just above, is the
     * one in this area that goes through the helper.
     */
    @SerializedName("54")private String textCareerNews;
    @SerializedName("56")private String textRecommendBusiness;

    /**
     * 信息info
     */
    @SerializedName("57")private String textVideo;
    /**
     * This block holds 31 fields, keys "57" to "87". Four of them are read through the helper:
     * textSignNum, textItemPrice, textImgNum and textFlashSaleHourField. The rest return their
     * stored string, or null when absent.
     */
    @SerializedName("58")private String textSearch;
    @SerializedName("59")private String textSearchHint;
    @SerializedName("60")private String textHistorySearch;
    @SerializedName("61")private String textHotSearch;
    @SerializedName("62")private String textDating;
    @SerializedName("63")private String textNearbyDynamic;
    @SerializedName("64")private String textDatingAds;
    @SerializedName("65")private String textFlashSale;
    @SerializedName("66")private String textJobRecruit;
    @SerializedName("67")private String textLookForJob;
    @SerializedName("68")private String textMore;
    @SerializedName("69")private String textCityAtivity;
    @SerializedName("70")private String textSignNum;
    @SerializedName("71")private String textRentHouseRes;
    @SerializedName("72")private String textRentHouseResAds;
    @SerializedName("73")private String textViewMoreHouseRes;
    @SerializedName("74")private String textClassifiedInfo;
    @SerializedName("75")private String textClassifiedInfoAds;
    @SerializedName("76")private String textViewMoreInfo;
    @SerializedName("77")private String textItemPrice;
    @SerializedName("78")private String textPriceNegotiate;
    @SerializedName("79")private String textImgNum;
    @SerializedName("80")private String textRecommendBusinessAds;
    @SerializedName("81")private String textViewMoreBusiness;
    @SerializedName("82")private String textJobApplyRecruit;
    @SerializedName("83")private String textJobApplyRecruitAds;
    @SerializedName("84")private String textViewMoreJobs;
    @SerializedName("85")private String textDelivered;
    @SerializedName("86")private String textFlashSaleHourField;
    @SerializedName("87")private String textForFree;
    /**
     * 相机相册
     */
    @SerializedName("118")private String textWriteATitle;
    /**
     * textWriteATitle, key "118", opens this block while the other four keys run from "92" to
     * "95". The mix does not matter because Gson never relies on key order.
     */
    @SerializedName("92")private String textChooseAlbumStyle;
    @SerializedName("95")private String textFile;
    @SerializedName("94")private String textCapture;
    @SerializedName("93")private String textAlbum;

    /**
     * 定位component-location
     */
    @SerializedName("96")private String textSelectCity;
    @SerializedName("97")private String textTypeSearchCity;
    @SerializedName("98")private String textCurrentLocCity;
    /**
     * textInLocate takes "100" and textLocRetry takes "99", the reverse of their line order. Every
     * getter in this block returns its raw string.
     */
    @SerializedName("100")private String textInLocate;
    @SerializedName("99")private String textLocRetry;

    /**
     * 基础信息component-base
     */
    @SerializedName("101")private String textRecordTimeTooShort;
    /**
     * Every field in this block is returned raw except textNaviSomeWhere, key "117", whose getter
     * passes it to the helper.
     */
    @SerializedName("102")private String textLoginFirstHint;
    @SerializedName("103")private String textChooseCategoryHint;
    @SerializedName("104")private String textChooseAddressHint;
    @SerializedName("105")private String textChooseCityHint;
    @SerializedName("106")private String textFillInTitle;
    @SerializedName("107")private String textFillInPostContent;
    @SerializedName("108")private String textInUploadVideo;
    @SerializedName("109")private String textUploadFailed;
    @SerializedName("110")private String textInParse;
    @SerializedName("111")private String textParseFailed;
    @SerializedName("112")private String textInUploadPic;
    @SerializedName("113")private String textInUploadVoice;
    @SerializedName("114")private String textDataException;
    @SerializedName("115")private String textInLocateHint;
    @SerializedName("116")private String textDownloadMapHint;
    @SerializedName("117")private String textNaviSomeWhere;

    /**
     * 相机component-filter
     */
    @SerializedName("119")private String textPublish;
    /**
     * Keys "119" to "128" run in line order here, and each getter for them returns the field
     * unchanged.
     */
    @SerializedName("120")private String textSaveToAlbum;
    @SerializedName("121")private String textFilter;
    @SerializedName("122")private String textQuiteSlow;
    @SerializedName("123")private String textSlow;
    @SerializedName("124")private String textNormal;
    @SerializedName("125")private String textFast;
    @SerializedName("126")private String textQuiteFast;
    @SerializedName("127")private String textPleaseWait;
    @SerializedName("128")private String textAllPics;

    /**
     * 相机component-upgrade
     */
    @SerializedName("129")private String textUpgradeVIPHint;

    /**
     * 相机component-search
     */
    @SerializedName("130")private String textTapAndSpeak;
    /**
     * Both search strings come back raw. A response missing "130" or "131" leaves the matching
     * getter returning null.
     */
    @SerializedName("131")private String textTypeSomething;

    /**
     * 媒体component-addimg
     */
    @SerializedName("132")private String textImage;

    /**
     * 媒体component-like
     */
    @SerializedName("133")private String textLikeOperateHint;
    /**
     * These three, together with textLikeOperateHint on key "133", are plain pass-through reads.
     * Renaming any of them would change only the Java API, not decoding.
     */
    @SerializedName("134")private String textOnTheDirectionalStealth;
    @SerializedName("135")private String textRefuseToOpenDynamic;
    @SerializedName("136")private String textRefuseToOpemAlbum;

    /**
     * 相机component-selectlocaton
     */
    @SerializedName("137")private String textPublishPost;
    /**
     * Keys "137" to "141" map in order, and all five getters return their field untouched.
     */
    @SerializedName("138")private String textPost;
    @SerializedName("139")private String textPostTitleHint;
    @SerializedName("140")private String textPostContentHint;
    @SerializedName("141")private String textSelectAddress;

    /**
     * 相机component-selectvideo
     */
    @SerializedName("144")private String textOnlineVideoAddress;
    @SerializedName("145")private String textPasteVideoUrl;
    /**
     * textBack takes "143" although it follows "145". All six getters in this block, textCancel
     * and textConfirm included, return raw strings.
     */
    @SerializedName("143")private String textBack;
    @SerializedName("146")private String textUpload;
    @SerializedName("147")private String textCancel;
    @SerializedName("148")private String textConfirm;

    /**
     * 相机component-yaogeda
     */
    @SerializedName("149")private String textFillInBounty;
    /**
     * The seven fields here, keys "149" to "155", are declared in key order and read back raw.
     */
    @SerializedName("150")private String textPleaseFillIn;
    @SerializedName("151")private String textBountyAnswerHint;
    @SerializedName("152")private String textRecordAgaign;
    @SerializedName("153")private String textFinish;
    @SerializedName("154")private String textTap;
    @SerializedName("155")private String textRecord;

    /**
     * 相机component-record
     */
    @SerializedName("156")private String textTapAndStartRecord;
    /**
     * Both record prompts, keys "156" and "157", are returned as decoded, with null for an absent
     * key.
     */
    @SerializedName("157")private String textClickAndStartRecord;

    /**
     * 相机component-map
     */
    @SerializedName("158")private String textSearchAround;
    /**
     * textTypeTitle on "160" precedes textPostCategory on "159". In this block only
     * textFinishPicNum, key "161", is routed through the helper by its getter.
     */
    @SerializedName("160")private String textTypeTitle;
    @SerializedName("159")private String textPostCategory;
    @SerializedName("161")private String textFinishPicNum;
    @SerializedName("162")private String textNoLocation;

    /**
     * 相机component-video
     */
    @SerializedName("163")private String textChooseVideo;
    /**
     * The four video strings, keys "163" to "166", return unchanged from their getters.
     */
    @SerializedName("164")private String textPostSuccess;
    @SerializedName("165")private String textVideoTooLarge;
    @SerializedName("166")private String textVideoPathNoEmpty;

    /**
     * 媒体component-liveingbuttom
     */
    @SerializedName("167")private String textInLiveDuration;
    /**
     * Both strings in this block, keys "167" and "168", pass through
     * MultiLanguageHelper.getFormatText when read.
     */
    @SerializedName("168")private String textOnLineNum;

    /**
     * 媒体component-detail
     */
    @SerializedName("169")private String textViewNum;
    /**
     * textViewNum ("169") and textLiveTimeExpired ("170") go through the helper. The other three
     * fields of this block are returned raw.
     */
    @SerializedName("170")private String textLiveTimeExpired;
    @SerializedName("171")private String textLiveExitHint;
    @SerializedName("172")private String textSaySomething;
    @SerializedName("173")private String textHot;

    /**
     * 相机延时拍摄滤镜component-timing
     */
    @SerializedName("174")private String textImgOriginal;
    /**
     * Keys "174" to "182" are consecutive, and each getter returns its stored field without
     * calling the helper.
     */
    @SerializedName("175")private String textChiHuang;
    @SerializedName("176")private String textFenTao;
    @SerializedName("177")private String textHaiLan;
    @SerializedName("178")private String textHongRun;
    @SerializedName("179")private String textHuiBai;
    @SerializedName("180")private String textJingDian;
    @SerializedName("181")private String textMaiCha;
    @SerializedName("182")private String textNongLie;

    /**
     * 相机component-map
     */
    @SerializedName("183")private String textBaiduMap;
    /**
     * Keys "183" to "185" bind these three strings, each returned unchanged by its getter.
     */
    @SerializedName("184")private String textGaodeMap;
    @SerializedName("185")private String textGoogleMap;

    /**
     * 相机component-subscribe
     */
    @SerializedName("186")private String textCheckAndUpdate;
    /**
     * The two subscribe strings, keys "186" and "187", are plain reads.
     */
    @SerializedName("187")private String textInDownload;

    /**
     * 相机component-permission
     */
    @SerializedName("188")private String textRequestPermission;
    @SerializedName("189")private String textGoSetting;
    @SerializedName("190")private String textRecordPermisson;
    @SerializedName("191")private String textLocationPermission;
    @SerializedName("192")private String textCallPhonePermission;
    @SerializedName("193")private String textRecordAndCameraPermission;
    @SerializedName("194")private String textCameraPermission;
    @SerializedName("195")private String textSendMsgPermission;
    /**
     * The write-storage entry uses "219", well past the "188" to "195" of the other eight
     * permission strings. All nine getters return raw values.
     */
    @SerializedName("219")private String textWriteStoragePermission;

    /**
     * 房产house-map
     */
    @SerializedName("196")private String textFindCommunity;
    /**
     * Keys "196" to "200" map this block in order, and every getter returns its string as decoded.
     */
    @SerializedName("197")private String textEstateNews;
    @SerializedName("198")private String textMortgageCalculation;
    @SerializedName("199")private String textCustomerPhone;
    @SerializedName("200")private String textBuySellRentRental;

    /**
     * 房产house-helper
     */
    @SerializedName("201")private String textFindManager;
    /**
     * Keys "201" to "204" are read back raw.
     */
    @SerializedName("202")private String textSaveTimeAndConvenient;
    @SerializedName("203")private String textViewAllManager;
    @SerializedName("204")private String textDelegateDirectly;

    /**
     * 房产house-estate-detail
     */
    @SerializedName("205")private String textHouseActivity;
    /**
     * The three estate-detail strings, keys "205" to "207", need no processing before display.
     */
    @SerializedName("206")private String textSign;
    @SerializedName("207")private String textSpecialEstate;

    /**
     * 房产house-resold-detail
     */
    @SerializedName("208")private String textIntermediaryStore;

    /**
     * 房产house-manager-detail
     */
    @SerializedName("209")private String textEnterStore;
    /**
     * In this block only textAveragePriceUnitEN, key "215", is transformed by its getter. The
     * others return the field directly.
     */
    @SerializedName("210")private String textRent;
    @SerializedName("211")private String textSell;
    @SerializedName("212")private String textTeam;
    @SerializedName("213")private String textDeal;
    @SerializedName("214")private String textEstateMarketNews;
    @SerializedName("215")private String textAveragePriceUnitEN;

    /**
     * 房产house-estate_choice
     */
    @SerializedName("216")private String textPricePending;

    /**
     * 房产house-result
     */
    @SerializedName("217")private String textPending;
    /**
     * textReadNum shares the null-guarded helper path of textAveragePriceUnitEN, while textPending
     * beside it is returned as decoded.
     */
    @SerializedName("218")private String textReadNum;

    /**
     * 公用
     */
    @SerializedName("220")private String textHasSaveImageToAlbum;
    /**
     * Keys "220" and "221" bind these two image strings, both returned raw.
     */
    @SerializedName("221")private String textSaveImage;

    /**
     * 企招job-comany-search
     */
    @SerializedName("222")private String textRecruitSearchHint;
    /**
     * The three search strings of this block, keys "222" to "224", are plain reads.
     */
    @SerializedName("223")private String textNewestRecommendEnterprise;
    @SerializedName("224")private String textNewestRecruitPosition;

    /**
     * 兼职job-index
     */
    @SerializedName("225")private String textShowMore;

    /**
     * 兼职job-careernews-list
     */
    @SerializedName("226")private String textDial;

    /**
     * 兼职job-careernews-result
     */
    @SerializedName("227")private String textInLoading;

    /**
     * 兼职job-search
     */
    @SerializedName("228")private String textFullTimeJob;
    /**
     * The four job-type labels use keys "228" to "231", each returned unchanged.
     */
    @SerializedName("229")private String textPartTimeJob;
    @SerializedName("230")private String textTemporaryJob;
    @SerializedName("231")private String textPractiseJob;

    /**
     * 全新二手house-resoldhouse-resold-search
     */
    @SerializedName("232")private String textResoldSearchHint;
    /**
     * Keys "232" to "235" bind this block, with raw getters throughout.
     */
    @SerializedName("233")private String textNewestSettleStore;
    @SerializedName("234")private String textBusiness;
    @SerializedName("235")private String textPerson;

    /**
     * 全新二手house-resoldhouse-resold-result
     */
    @SerializedName("236")private String textRecommendInfo;
    /**
     * textRecommendInfo and textRecommendStore, keys "236" and "237", are returned as decoded.
     */
    @SerializedName("237")private String textRecommendStore;

    /**
     * 公用
     */
    @SerializedName("238")private String textCameraStoragePermission;
    /**
     * The three post-count fields, keys "239" to "241", are read through the helper.
     * textCameraStoragePermission, key "238", which opens this block, is returned raw.
     */
    @SerializedName("239")private String textPostUserCount;
    @SerializedName("240")private String textPostViewCount;
    @SerializedName("241")private String textTodayPostCount;

    /**
     * 帖子系统-search
     */
    @SerializedName("242")private String textPostSearchHint;
    @SerializedName("243")private String textCheckIn;
    /**
     * textPersonReadNum, key "244", goes through the helper. textPostSearchHint and textCheckIn do
     * not.
     */
    @SerializedName("244")private String textPersonReadNum;

    /**
     * 帖子系统
     */
    @SerializedName("245")private String textRecommendTop;
    /**
     * Keys "245" to "248" bind these post-list labels, each returned raw.
     */
    @SerializedName("246")private String textNewestPost;
    @SerializedName("247")private String textImagePost;
    @SerializedName("248")private String textVideoPost;

    /**
     * 外卖-search
     */
    @SerializedName("249")private String textSpecialArea;
    /**
     * The takeout search strings, keys "249" to "251", are plain reads.
     */
    @SerializedName("250")private String textGoodChoiceForYou;
    @SerializedName("251")private String textTakeOutSearchHint;

    /**
     * 外卖-detail
     */
    @SerializedName("252")private String textMonthSales;
    /**
     * Every field in this takeout detail block, keys "252" to "258", is handed to the helper on
     * each read, and none of those getters checks for null first.
     */
    @SerializedName("253")private String textStartPrice;
    @SerializedName("254")private String textDeliveryPrice;
    @SerializedName("255")private String textFullReduction;
    @SerializedName("256")private String textDeliveryDuration;
    @SerializedName("257")private String textFirstDiscountInfo;
    @SerializedName("258")private String textDiscountInfo;

    /**
     * im-chat-item
     */
    @SerializedName("271")private String textAddFriendSuccess;
    /**
     * Keys "271" and "272" appear before the "259" to "270" of the next block. Declaration order
     * has no effect on decoding.
     */
    @SerializedName("272")private String textAddFriendFailed;

    /**
     * im-chat
     */
    @SerializedName("259")private String textApplyAddFriend;
    @SerializedName("260")private String textAddFriend;
    @SerializedName("261")private String textAgree;
    /**
     * textSendToSomeOne, key "262", is the only field of this chat block read through the helper.
     * Its eleven siblings return raw.
     */
    @SerializedName("262")private String textSendToSomeOne;
    @SerializedName("263")private String textSend;
    @SerializedName("264")private String textSearchFriend;
    @SerializedName("265")private String textSendLocation;
    @SerializedName("266")private String textSearchLocation;
    @SerializedName("267")private String textApplyMsg;
    @SerializedName("268")private String textLocation;
    @SerializedName("269")private String textCaptureAndShot;
    @SerializedName("270")private String textRecommendFriend;

    /**
     * im-message-home 首页导航 略 My
     */
    @SerializedName("273")private String textOverallNav;
    /**
     * The navigation labels, keys "273" to "277", are returned as decoded.
     */
    @SerializedName("274")private String textHomepage;
    @SerializedName("275")private String textMessage;
    @SerializedName("276")private String textVipCenter;
    @SerializedName("277")private String textMyPage;

    /**
     * im-contacts-dialog
     */
    @SerializedName("278")private String textToastAccountOffline;

    /**
     * 媒体add
     */
    @SerializedName("279")private String textSticky;
    /**
     * Keys "279" to "281" bind these three strings, each a plain read.
     */
    @SerializedName("280")private String textSpecific;
    @SerializedName("281")private String textGoSpecific;

    /**
     * 媒体
     */
    @SerializedName("282")private String textEveryonesConcern;
    @SerializedName("283")private String textConcern;
    @SerializedName("284")private String textHasConcern;
    @SerializedName("285")private String textAllChannel;
    @SerializedName("286")private String textNews;
    /**
     * textMy ("288") and textAd ("289") come before textMediaNum ("287"). All eight media getters,
     * textMediaNum included, return the stored string untouched.
     */
    @SerializedName("288")private String textMy;
    @SerializedName("289")private String textAd;
    @SerializedName("287")private String textMediaNum;

    /**
     * 直播新
     */
    @SerializedName("290")private String textClickStart;
    /**
     * The four live-stream strings, keys "290" to "293", are returned raw.
     */
    @SerializedName("291")private String textContinueLive;
    @SerializedName("292")private String textLiveCharsLimit;
    @SerializedName("293")private String textShare;

    /**
     * 直播录屏模式
     */
    @SerializedName("294")private String textLongAndRecord;

    /**
     * Getters follow a different order from the fields, starting here with the house-map block. A
     * getter that returns its field directly yields null whenever the field's key was missing from
     * the JSON, so callers of these plain getters must handle null.
     */
    public String getTextFindCommunity() {
        return textFindCommunity;
    }

    public String getTextEstateNews() {
        return textEstateNews;
    }

    public String getTextMortgageCalculation() {
        return textMortgageCalculation;
    }

    public String getTextCustomerPhone() {
        return textCustomerPhone;
    }

    public String getTextBuySellRentRental() {
        return textBuySellRentRental;
    }

    public String getTextFindManager() {
        return textFindManager;
    }

    public String getTextSaveTimeAndConvenient() {
        return textSaveTimeAndConvenient;
    }

    public String getTextViewAllManager() {
        return textViewAllManager;
    }

    public String getTextDelegateDirectly() {
        return textDelegateDirectly;
    }

    public String getTextHouseActivity() {
        return textHouseActivity;
    }

    public String getTextSign() {
        return textSign;
    }

    public String getTextSpecialEstate() {
        return textSpecialEstate;
    }

    public String getTextIntermediaryStore() {
        return textIntermediaryStore;
    }

    public String getTextEnterStore() {
        return textEnterStore;
    }

    public String getTextRent() {
        return textRent;
    }

    public String getTextSell() {
        return textSell;
    }

    public String getTextTeam() {
        return textTeam;
    }

    public String getTextDeal() {
        return textDeal;
    }

    public String getTextEstateMarketNews() {
        return textEstateMarketNews;
    }

    /**
     * Returns an empty string when key "215" was absent or explicitly null, so only a non-null
     * string reaches MultiLanguageHelper.getFormatText. Otherwise the helper's result for the
     * stored text is returned. Example: a response without "215" leaves the field null, and this
     * getter yields "".
     */
    public String getTextAveragePriceUnitEN() {
        return textAveragePriceUnitEN == null ? "" : MultiLanguageHelper.getFormatText(textAveragePriceUnitEN);
    }

    public String getTextPricePending() {
        return textPricePending;
    }

    public String getTextPending() {
        return textPending;
    }

    /**
     * Same null guard as getTextAveragePriceUnitEN, for key "218": a missing value gives "", and a
     * present one is returned as the helper formats it.
     */
    public String getTextReadNum() {
        return textReadNum == null ? "" : MultiLanguageHelper.getFormatText(textReadNum);
    }

    /**
     * The ten conTool getters from here on return their strings with no processing. Their order
     * matches neither the fields above nor the key numbers.
     */
    public String getConToolMarket() {
        return conToolMarket;
    }

    public String getConToolHospital() {
        return conToolHospital;
    }

    public String getConToolBusStation() {
        return conToolBusStation;
    }

    public String getConToolBookStore() {
        return conToolBookStore;
    }

    public String getConToolGym() {
        return conToolGym;
    }

    public String getConToolServiceHall() {
        return conToolServiceHall;
    }

    public String getConToolGasStation() {
        return conToolGasStation;
    }

    public String getConToolPoliceStation() {
        return conToolPoliceStation;
    }

    public String getConToolPark() {
        return conToolPark;
    }

    public String getConToolAll() {
        return conToolAll;
    }

    /**
     * The seven tab getters are plain reads of keys "10" to "16".
     */
    public String getTabEstateRecommend() {
        return tabEstateRecommend;
    }

    public String getTabEstateResold() {
        return tabEstateResold;
    }

    public String getTabEstateRent() {
        return tabEstateRent;
    }

    public String getTabEnterpriseRecruit() {
        return tabEnterpriseRecruit;
    }

    public String getTabShortRecruit() {
        return tabShortRecruit;
    }

    public String getTabShortApply() {
        return tabShortApply;
    }

    public String getTabNewestResume() {
        return tabNewestResume;
    }

    public String getTextNoData() {
        return textNoData;
    }

    public String getTextViewMore() {
        return textViewMore;
    }

    public String getTextLifeInfo() {
        return textLifeInfo;
    }

    /**
     * Passes textInfoCommentNum, key "20", to MultiLanguageHelper.getFormatText on every call and
     * returns whatever the helper returns. Unlike getTextReadNum, there is no null check here, so
     * a response without "20" hands null to the helper.
     */
    public String getTextInfoCommentNum() {
        return MultiLanguageHelper.getFormatText(textInfoCommentNum);
    }

    /**
     * Takes the same route as the comment-count getter, for key "21". The result is not stored, so
     * repeated calls repeat the helper call.
     */
    public String getTextInfoPublishTime() {
        return MultiLanguageHelper.getFormatText(textInfoPublishTime);
    }

    public String getTextConTool() {
        return textConTool;
    }

    public String getTextCityResold() {
        return textCityResold;
    }

    public String getTextYellowBook() {
        return textYellowBook;
    }

    public String getTextRecommendEstate() {
        return textRecommendEstate;
    }

    public String getTextEstatePriceUnit() {
        return textEstatePriceUnit;
    }

    /**
     * Sends key "27" through the helper. It is the only transformed getter among the house-detail
     * strings.
     */
    public String getTextEstateSize() {
        return MultiLanguageHelper.getFormatText(textEstateSize);
    }

    public String getTextPhone() {
        return textPhone;
    }

    public String getTextFullView() {
        return textFullView;
    }

    public String getTextSandTable() {
        return textSandTable;
    }

    public String getTextForSale() {
        return textForSale;
    }

    public String getTextOnSale() {
        return textOnSale;
    }

    public String getTextOutOfSale() {
        return textOutOfSale;
    }

    public String getTextEndSale() {
        return textEndSale;
    }

    public String getTextResoldHouse() {
        return textResoldHouse;
    }

    public String getTextRentHouse() {
        return textRentHouse;
    }

    public String getTextNewHouse() {
        return textNewHouse;
    }

    public String getTextHouseInfo() {
        return textHouseInfo;
    }

    public String getTextManager() {
        return textManager;
    }

    public String getTextHouseMap() {
        return textHouseMap;
    }

    /**
     * Formats key "41" through the helper. The next three getters follow the same pattern for
     * "42", "43" and "44", with no null guard.
     */
    public String getTextEstateTotalPrice() {
        return MultiLanguageHelper.getFormatText(textEstateTotalPrice);
    }

    public String getTextEstateAvgPrice() {
        return MultiLanguageHelper.getFormatText(textEstateAvgPrice);
    }

    public String getTextMonthRental() {
        return MultiLanguageHelper.getFormatText(textMonthRental);
    }

    public String getTextRentSize() {
        return MultiLanguageHelper.getFormatText(textRentSize);
    }

    public String getTextRecruitApply() {
        return textRecruitApply;
    }

    public String getTextJobHunting() {
        return textJobHunting;
    }

    public String getTextPeopleHunting() {
        return textPeopleHunting;
    }

    public String getTextTop() {
        return textTop;
    }

    public String getTextHurry() {
        return textHurry;
    }

    /**
     * Keys "50", "51" and "52" are read through the helper in this and the next two getters.
     */
    public String getTextAge() {
        return MultiLanguageHelper.getFormatText(textAge);
    }

    public String getTextExpectPosition() {
        return MultiLanguageHelper.getFormatText(textExpectPosition);
    }

    public String getTextExcpectLocation() {
        return MultiLanguageHelper.getFormatText(textExcpectLocation);
    }

    public String getTextNewestEnterprise() {
        return textNewestEnterprise;
    }

    public String getTextCareerNews() {
        return textCareerNews;
    }

    /**
     * Key "55" goes through MultiLanguageHelper.getFormatText before being returned.
     */
    public String getTextReruitPositionNum() {
        return MultiLanguageHelper.getFormatText(textReruitPositionNum);
    }

    public String getTextRecommendBusiness() {
        return textRecommendBusiness;
    }

    public String getTextVideo() {
        return textVideo;
    }

    public String getTextSearch() {
        return textSearch;
    }

    public String getTextSearchHint() {
        return textSearchHint;
    }

    public String getTextHistorySearch() {
        return textHistorySearch;
    }

    public String getTextHotSearch() {
        return textHotSearch;
    }

    public String getTextDating() {
        return textDating;
    }

    public String getTextNearbyDynamic() {
        return textNearbyDynamic;
    }

    public String getTextDatingAds() {
        return textDatingAds;
    }

    public String getTextFlashSale() {
        return textFlashSale;
    }

    public String getTextJobRecruit() {
        return textJobRecruit;
    }

    public String getTextLookForJob() {
        return textLookForJob;
    }

    public String getTextMore() {
        return textMore;
    }

    public String getTextCityAtivity() {
        return textCityAtivity;
    }

    /**
     * Formats key "70". Among the info-block getters this is the first of four that call the
     * helper.
     */
    public String getTextSignNum() {
        return MultiLanguageHelper.getFormatText(textSignNum);
    }

    public String getTextRentHouseRes() {
        return textRentHouseRes;
    }

    public String getTextRentHouseResAds() {
        return textRentHouseResAds;
    }

    public String getTextViewMoreHouseRes() {
        return textViewMoreHouseRes;
    }

    public String getTextClassifiedInfo() {
        return textClassifiedInfo;
    }

    public String getTextClassifiedInfoAds() {
        return textClassifiedInfoAds;
    }

    public String getTextViewMoreInfo() {
        return textViewMoreInfo;
    }

    /**
     * Key "77" is returned through the helper, while getTextPriceNegotiate just below returns "78"
     * raw.
     */
    public String getTextItemPrice() {
        return MultiLanguageHelper.getFormatText(textItemPrice);
    }

    public String getTextPriceNegotiate() {
        return textPriceNegotiate;
    }

    /**
     * Formats key "79" through the helper on each call.
     */
    public String getTextImgNum() {
        return MultiLanguageHelper.getFormatText(textImgNum);
    }

    public String getTextRecommendBusinessAds() {
        return textRecommendBusinessAds;
    }

    public String getTextViewMoreBusiness() {
        return textViewMoreBusiness;
    }

    public String getTextJobApplyRecruit() {
        return textJobApplyRecruit;
    }

    public String getTextJobApplyRecruitAds() {
        return textJobApplyRecruitAds;
    }

    public String getTextViewMoreJobs() {
        return textViewMoreJobs;
    }

    public String getTextDelivered() {
        return textDelivered;
    }

    /**
     * The last helper-formatted getter of the info block, for key "86".
     */
    public String getTextFlashSaleHourField() {
        return MultiLanguageHelper.getFormatText(textFlashSaleHourField);
    }

    public String getTextForFree() {
        return textForFree;
    }

    public String getSkip() {
        return skip;
    }

    /**
     * Routes key "89" through the helper. The other three launch-related strings nearby, skip,
     * initHint and networkErrorHint, are returned raw.
     */
    public String getNewestVersion() {
        return MultiLanguageHelper.getFormatText(newestVersion);
    }

    public String getInitHint() {
        return initHint;
    }

    public String getNetworkErrorHint() {
        return networkErrorHint;
    }

    /**
     * The album and location getters from here on are plain reads, returning null for any key the
     * response left out.
     */
    public String getTextChooseAlbumStyle() {
        return textChooseAlbumStyle;
    }

    public String getTextAlbum() {
        return textAlbum;
    }

    public String getTextCapture() {
        return textCapture;
    }

    public String getTextFile() {
        return textFile;
    }

    public String getTextSelectCity() {
        return textSelectCity;
    }

    public String getTextTypeSearchCity() {
        return textTypeSearchCity;
    }

    public String getTextCurrentLocCity() {
        return textCurrentLocCity;
    }

    public String getTextLocRetry() {
        return textLocRetry;
    }

    public String getTextInLocate() {
        return textInLocate;
    }

    public String getTextRecordTimeTooShort() {
        return textRecordTimeTooShort;
    }

    public String getTextLoginFirstHint() {
        return textLoginFirstHint;
    }

    public String getTextChooseCategoryHint() {
        return textChooseCategoryHint;
    }

    public String getTextChooseAddressHint() {
        return textChooseAddressHint;
    }

    public String getTextChooseCityHint() {
        return textChooseCityHint;
    }

    public String getTextFillInTitle() {
        return textFillInTitle;
    }

    public String getTextFillInPostContent() {
        return textFillInPostContent;
    }

    public String getTextInUploadVideo() {
        return textInUploadVideo;
    }

    public String getTextUploadFailed() {
        return textUploadFailed;
    }

    public String getTextInParse() {
        return textInParse;
    }

    public String getTextParseFailed() {
        return textParseFailed;
    }

    public String getTextInUploadPic() {
        return textInUploadPic;
    }

    public String getTextInUploadVoice() {
        return textInUploadVoice;
    }

    public String getTextDataException() {
        return textDataException;
    }

    public String getTextInLocateHint() {
        return textInLocateHint;
    }

    public String getTextDownloadMapHint() {
        return textDownloadMapHint;
    }

    /**
     * Formats key "117" through the helper. It is the only transformed getter in the
     * component-base group.
     */
    public String getTextNaviSomeWhere() {
        return MultiLanguageHelper.getFormatText(textNaviSomeWhere);
    }

    public String getTextWriteATitle() {
        return textWriteATitle;
    }

    public String getTextPublish() {
        return textPublish;
    }

    public String getTextSaveToAlbum() {
        return textSaveToAlbum;
    }

    public String getTextFilter() {
        return textFilter;
    }

    public String getTextQuiteSlow() {
        return textQuiteSlow;
    }

    public String getTextSlow() {
        return textSlow;
    }

    public String getTextNormal() {
        return textNormal;
    }

    public String getTextFast() {
        return textFast;
    }

    public String getTextQuiteFast() {
        return textQuiteFast;
    }

    public String getTextPleaseWait() {
        return textPleaseWait;
    }

    public String getTextAllPics() {
        return textAllPics;
    }

    public String getTextUpgradeVIPHint() {
        return textUpgradeVIPHint;
    }

    public String getTextTapAndSpeak() {
        return textTapAndSpeak;
    }

    public String getTextTypeSomething() {
        return textTypeSomething;
    }

    public String getTextImage() {
        return textImage;
    }

    public String getTextLikeOperateHint() {
        return textLikeOperateHint;
    }

    public String getTextOnTheDirectionalStealth() {
        return textOnTheDirectionalStealth;
    }

    public String getTextRefuseToOpenDynamic() {
        return textRefuseToOpenDynamic;
    }

    public String getTextRefuseToOpemAlbum() {
        return textRefuseToOpemAlbum;
    }

    public String getTextPublishPost() {
        return textPublishPost;
    }

    public String getTextPost() {
        return textPost;
    }

    public String getTextPostTitleHint() {
        return textPostTitleHint;
    }

    public String getTextPostContentHint() {
        return textPostContentHint;
    }

    public String getTextSelectAddress() {
        return textSelectAddress;
    }

    public String getTextBack() {
        return textBack;
    }

    public String getTextOnlineVideoAddress() {
        return textOnlineVideoAddress;
    }

    public String getTextPasteVideoUrl() {
        return textPasteVideoUrl;
    }

    public String getTextUpload() {
        return textUpload;
    }

    public String getTextCancel() {
        return textCancel;
    }

    public String getTextConfirm() {
        return textConfirm;
    }

    public String getTextFillInBounty() {
        return textFillInBounty;
    }

    public String getTextPleaseFillIn() {
        return textPleaseFillIn;
    }

    public String getTextBountyAnswerHint() {
        return textBountyAnswerHint;
    }

    public String getTextRecordAgaign() {
        return textRecordAgaign;
    }

    public String getTextFinish() {
        return textFinish;
    }

    public String getTextTap() {
        return textTap;
    }

    public String getTextRecord() {
        return textRecord;
    }

    public String getTextTapAndStartRecord() {
        return textTapAndStartRecord;
    }

    public String getTextClickAndStartRecord() {
        return textClickAndStartRecord;
    }

    public String getTextSearchAround() {
        return textSearchAround;
    }

    public String getTextPostCategory() {
        return textPostCategory;
    }

    public String getTextTypeTitle() {
        return textTypeTitle;
    }

    /**
     * Key "161" goes through the helper before being returned.
     */
    public String getTextFinishPicNum() {
        return MultiLanguageHelper.getFormatText(textFinishPicNum);
    }

    public String getTextNoLocation() {
        return textNoLocation;
    }

    public String getTextChooseVideo() {
        return textChooseVideo;
    }

    public String getTextPostSuccess() {
        return textPostSuccess;
    }

    public String getTextVideoTooLarge() {
        return textVideoTooLarge;
    }

    public String getTextVideoPathNoEmpty() {
        return textVideoPathNoEmpty;
    }

    /**
     * Formats key "167". The next getter does the same for "168".
     */
    public String getTextInLiveDuration() {
        return MultiLanguageHelper.getFormatText(textInLiveDuration);
    }

    public String getTextOnLineNum() {
        return MultiLanguageHelper.getFormatText(textOnLineNum);
    }

    /**
     * Keys "169" and "170" are formatted in this and the following getter. getTextLiveExitHint
     * after them is raw.
     */
    public String getTextViewNum() {
        return MultiLanguageHelper.getFormatText(textViewNum);
    }

    public String getTextLiveTimeExpired() {
        return MultiLanguageHelper.getFormatText(textLiveTimeExpired);
    }

    public String getTextLiveExitHint() {
        return textLiveExitHint;
    }

    public String getTextSaySomething() {
        return textSaySomething;
    }

    public String getTextHot() {
        return textHot;
    }

    public String getTextImgOriginal() {
        return textImgOriginal;
    }

    public String getTextChiHuang() {
        return textChiHuang;
    }

    public String getTextFenTao() {
        return textFenTao;
    }

    public String getTextHaiLan() {
        return textHaiLan;
    }

    public String getTextHongRun() {
        return textHongRun;
    }

    public String getTextHuiBai() {
        return textHuiBai;
    }

    public String getTextJingDian() {
        return textJingDian;
    }

    public String getTextMaiCha() {
        return textMaiCha;
    }

    public String getTextNongLie() {
        return textNongLie;
    }

    public String getTextBaiduMap() {
        return textBaiduMap;
    }

    public String getTextGaodeMap() {
        return textGaodeMap;
    }

    public String getTextGoogleMap() {
        return textGoogleMap;
    }

    public String getTextCheckAndUpdate() {
        return textCheckAndUpdate;
    }

    public String getTextInDownload() {
        return textInDownload;
    }

    /**
     * The nine permission getters that start here each return their field directly,
     * textWriteStoragePermission on key "219" included.
     */
    public String getTextRequestPermission() {
        return textRequestPermission;
    }

    public String getTextGoSetting() {
        return textGoSetting;
    }

    public String getTextRecordPermisson() {
        return textRecordPermisson;
    }

    public String getTextLocationPermission() {
        return textLocationPermission;
    }

    public String getTextCallPhonePermission() {
        return textCallPhonePermission;
    }

    public String getTextRecordAndCameraPermission() {
        return textRecordAndCameraPermission;
    }

    public String getTextCameraPermission() {
        return textCameraPermission;
    }

    public String getTextSendMsgPermission() {
        return textSendMsgPermission;
    }

    public String getTextWriteStoragePermission() {
        return textWriteStoragePermission;
    }

    public String getTextHasSaveImageToAlbum() {
        return textHasSaveImageToAlbum;
    }

    public String getTextSaveImage() {
        return textSaveImage;
    }

    public String getTextRecruitSearchHint() {
        return textRecruitSearchHint;
    }

    public String getTextNewestRecommendEnterprise() {
        return textNewestRecommendEnterprise;
    }

    public String getTextNewestRecruitPosition() {
        return textNewestRecruitPosition;
    }

    public String getTextShowMore() {
        return textShowMore;
    }

    public String getTextDial() {
        return textDial;
    }

    public String getTextInLoading() {
        return textInLoading;
    }

    public String getTextFullTimeJob() {
        return textFullTimeJob;
    }

    public String getTextPartTimeJob() {
        return textPartTimeJob;
    }

    public String getTextTemporaryJob() {
        return textTemporaryJob;
    }

    public String getTextPractiseJob() {
        return textPractiseJob;
    }

    public String getTextResoldSearchHint() {
        return textResoldSearchHint;
    }

    public String getTextNewestSettleStore() {
        return textNewestSettleStore;
    }

    public String getTextBusiness() {
        return textBusiness;
    }

    public String getTextPerson() {
        return textPerson;
    }

    public String getTextRecommendInfo() {
        return textRecommendInfo;
    }

    public String getTextRecommendStore() {
        return textRecommendStore;
    }

    public String getTextCameraStoragePermission() {
        return textCameraStoragePermission;
    }

    /**
     * Key "240" and key "241" in the next two getters are handled the same way, each passed to the
     * helper without a null check. This getter does so for key "239".
     */
    public String getTextPostUserCount() {
        return MultiLanguageHelper.getFormatText(textPostUserCount);
    }

    public String getTextPostViewCount() {
        return MultiLanguageHelper.getFormatText(textPostViewCount);
    }

    public String getTextTodayPostCount() {
        return MultiLanguageHelper.getFormatText(textTodayPostCount);
    }

    public String getTextPostSearchHint() {
        return textPostSearchHint;
    }

    public String getTextCheckIn() {
        return textCheckIn;
    }

    /**
     * Formats key "244" through the helper. getTextCheckIn above returns its field raw.
     */
    public String getTextPersonReadNum() {
        return MultiLanguageHelper.getFormatText(textPersonReadNum);
    }

    public String getTextRecommendTop() {
        return textRecommendTop;
    }

    public String getTextNewestPost() {
        return textNewestPost;
    }

    public String getTextImagePost() {
        return textImagePost;
    }

    public String getTextVideoPost() {
        return textVideoPost;
    }

    public String getTextSpecialArea() {
        return textSpecialArea;
    }

    public String getTextGoodChoiceForYou() {
        return textGoodChoiceForYou;
    }

    public String getTextTakeOutSearchHint() {
        return textTakeOutSearchHint;
    }

    /**
     * Starts the seven takeout-detail getters, keys "252" to "258", each of which returns the
     * helper's result for its field.
     */
    public String getTextMonthSales() {
        return MultiLanguageHelper.getFormatText(textMonthSales);
    }

    public String getTextStartPrice() {
        return MultiLanguageHelper.getFormatText(textStartPrice);
    }

    public String getTextDeliveryPrice() {
        return MultiLanguageHelper.getFormatText(textDeliveryPrice);
    }

    public String getTextFullReduction() {
        return MultiLanguageHelper.getFormatText(textFullReduction);
    }

    public String getTextDeliveryDuration() {
        return MultiLanguageHelper.getFormatText(textDeliveryDuration);
    }

    /**
     * Key "257" takes the same helper route as its neighbours, and the result is computed anew on
     * every call.
     */
    public String getTextFirstDiscountInfo() {
        return MultiLanguageHelper.getFormatText(textFirstDiscountInfo);
    }

    public String getTextDiscountInfo() {
        return MultiLanguageHelper.getFormatText(textDiscountInfo);
    }

    public String getTextApplyAddFriend() {
        return textApplyAddFriend;
    }

    public String getTextAddFriend() {
        return textAddFriend;
    }

    public String getTextAgree() {
        return textAgree;
    }

    /**
     * Key "262" is the one chat string passed to the helper.
     */
    public String getTextSendToSomeOne() {
        return MultiLanguageHelper.getFormatText(textSendToSomeOne);
    }

    public String getTextSend() {
        return textSend;
    }

    public String getTextSearchFriend() {
        return textSearchFriend;
    }

    public String getTextSendLocation() {
        return textSendLocation;
    }

    public String getTextSearchLocation() {
        return textSearchLocation;
    }

    public String getTextApplyMsg() {
        return textApplyMsg;
    }

    public String getTextLocation() {
        return textLocation;
    }

    public String getTextCaptureAndShot() {
        return textCaptureAndShot;
    }

    public String getTextRecommendFriend() {
        return textRecommendFriend;
    }

    public String getTextAddFriendSuccess() {
        return textAddFriendSuccess;
    }

    public String getTextAddFriendFailed() {
        return textAddFriendFailed;
    }

    /**
     * The five navigation getters return keys "273" to "277" unchanged.
     */
    public String getTextOverallNav() {
        return textOverallNav;
    }

    public String getTextHomepage() {
        return textHomepage;
    }

    public String getTextMessage() {
        return textMessage;
    }

    public String getTextVipCenter() {
        return textVipCenter;
    }

    public String getTextMyPage() {
        return textMyPage;
    }

    public String getTextToastAccountOffline() {
        return textToastAccountOffline;
    }

    public String getTextSticky() {
        return textSticky;
    }

    public String getTextSpecific() {
        return textSpecific;
    }

    public String getTextGoSpecific() {
        return textGoSpecific;
    }

    public String getTextEveryonesConcern() {
        return textEveryonesConcern;
    }

    public String getTextConcern() {
        return textConcern;
    }

    public String getTextHasConcern() {
        return textHasConcern;
    }

    public String getTextAllChannel() {
        return textAllChannel;
    }

    public String getTextNews() {
        return textNews;
    }

    /**
     * Returns key "287" raw, unlike the post-count getters, which send their fields through the
     * helper.
     */
    public String getTextMediaNum() {
        return textMediaNum;
    }

    public String getTextMy() {
        return textMy;
    }

    public String getTextAd() {
        return textAd;
    }

    public String getTextClickStart() {
        return textClickStart;
    }

    public String getTextContinueLive() {
        return textContinueLive;
    }

    public String getTextLiveCharsLimit() {
        return textLiveCharsLimit;
    }

    public String getTextShare() {
        return textShare;
    }

    /**
     * Returns key "294" as decoded, or null when the response omitted it.
     */
    public String getTextLongAndRecord() {
        return textLongAndRecord;
    }
}
