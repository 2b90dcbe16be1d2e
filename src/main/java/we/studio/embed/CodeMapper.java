package we.studio.embed;

/**
 * Translates SDK code strings into a second numbering. Each method is a fixed lookup with no
 * ordering between input and output values.
 */
class CodeMapper {

    /**
     * Maps the small code set. Any unlisted input, including an unknown code, yields "4". A null
     * argument throws NullPointerException because switch on a String dereferences it.
     */
    static String remapSmallCode(String sdkCode) {
        switch (sdkCode) {
            case "2":
                return "1";
            case "3":
                return "3";
            case "4":
                return "2";
            case "1":
                return "0";
            case "8":
                return "6";
            case "7":
                return "5";
            default:
                return "4";
        }
    }

    /**
     * Maps "1".."37" to their target codes. Anything else falls back to "37", which is also the
     * output of no listed case. A null argument throws NullPointerException.
     */
    static String remapCode(String code) {
        switch (code) {
            case"1": code = "9"; break;
            case"2": code = "2"; break;
            case"3": code = "4"; break;
            case"4": code = "10"; break;
            case"5": code = "3"; break;
            case"6": code = "8"; break;
            case"7": code = "0"; break;
            case"8": code = "6"; break;
            case"9": code = "22"; break;
            case"10": code = "18"; break;
            case"11": code = "17"; break;
            case"12": code = "11"; break;
            case"13": code = "1"; break;
            case"14": code = "31"; break;
            case"15": code = "32"; break;
            case"16": code = "26"; break;
            case"17": code = "12"; break;
            case"18": code = "19"; break;
            case"19": code = "20"; break;
            case"20": code = "33"; break;
            case"21": code = "34"; break;
            case"22": code = "35"; break;
            case"23": code = "24"; break;
            case"24": code = "30"; break;
            case"25": code = "25"; break;
            case"26": code = "28"; break;
            case"27": code = "29"; break;
            case"28": code = "27"; break;
            case"29": code = "36"; break;
            case"30": code = "38"; break;
            case"31": code = "39"; break;
            case"32": code = "40"; break;
            case"33": code = "44"; break;
            case"34": code = "45"; break;
            case"35": code = "46"; break;
            case"36": code = "47"; break;
            case"37": code = "48"; break;
            default: code = "37"; break;
        }
        return code;
    }
}
