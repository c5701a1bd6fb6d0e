package hu.sydator.commons;

public final class R {
	public static final class color {
        public final static int black = 0x7F0F0018;
        public final static int white = 0x7F0F01AC;

        public final static int black_87 = 0x7F0F001D;
        public final static int black_54 = 0x7F0F001C;
        public final static int black_26 = 0x7F0F001B;
        public final static int black_12 = 0x7F0F001A;

        public final static int white_100 = 0x7F0F01AD;
        public final static int white_70 = 0x7F0F01B0;
        public final static int white_30 = 0x7F0F01AF;
        public final static int white_12 = 0x7F0F01AE;

        public final static int grey_50 = 0x7F0F00D7;
        public final static int grey_100 = 0x7F0F00D3;
        public final static int grey_200 = 0x7F0F00D4;
        public final static int grey_300 = 0x7F0F00D5;
        public final static int grey_400 = 0x7F0F00D6;
        public final static int grey_500 = 0x7F0F00D8;
        public final static int grey_600 = 0x7F0F00D9;
        public final static int grey_700 = 0x7F0F00DA;
        public final static int grey_800 = 0x7F0F00DB;
        public final static int grey_900 = 0x7F0F00DC;



        public final static int brown_50 = 0x7F0F0043;

        public final static int brown_100 = 0x7F0F003F;
        public final static int brown_200 = 0x7F0F0040;
        public final static int brown_300 = 0x7F0F0041;
        public final static int brown_400 = 0x7F0F0042;
        public final static int brown_500 = 0x7F0F0044;
        public final static int brown_600 = 0x7F0F0045;
        public final static int brown_700 = 0x7F0F0046;
        public final static int brown_800 = 0x7F0F0047;
        public final static int brown_900 = 0x7F0F0048;

        public final static int blue_grey_50 = 0x7F0F0030;

        public final static int blue_grey_100 = 0x7F0F002C;
        public final static int blue_grey_200 = 0x7F0F002D;
        public final static int blue_grey_300 = 0x7F0F002E;
        public final static int blue_grey_400 = 0x7F0F002F;
        public final static int blue_grey_500 = 0x7F0F0031;
        public final static int blue_grey_600 = 0x7F0F0032;
        public final static int blue_grey_700 = 0x7F0F0033;
        public final static int blue_grey_800 = 0x7F0F0034;
        public final static int blue_grey_900 = 0x7F0F0035;
        
        
        public final static int blue_50 = 0x7F0F0022;

        public final static int blue_100 = 0x7F0F001E;
        public final static int blue_200 = 0x7F0F001F;
        public final static int blue_300 = 0x7F0F0020;
        public final static int blue_400 = 0x7F0F0021;
        public final static int blue_500 = 0x7F0F0023;
        public final static int blue_600 = 0x7F0F0024;
        public final static int blue_700 = 0x7F0F0025;
        public final static int blue_800 = 0x7F0F0026;
        public final static int blue_900 = 0x7F0F0027;

        public final static int red_50 = 0x7F0F016C;

        public final static int red_100 = 0x7F0F0168;
        public final static int red_200 = 0x7F0F0169;
        public final static int red_300 = 0x7F0F016A;
        public final static int red_400 = 0x7F0F016B;
        public final static int red_500 = 0x7F0F016D;
        public final static int red_600 = 0x7F0F016E;
        public final static int red_700 = 0x7F0F016F;
        public final static int red_800 = 0x7F0F0170;
        public final static int red_900 = 0x7F0F0171;

        public final static int green_50 = 0x7F0F00C8;

        public final static int green_100 = 0x7F0F00C4;
        public final static int green_200 = 0x7F0F00C5;
        public final static int green_300 = 0x7F0F00C6;
        public final static int green_400 = 0x7F0F00C7;
        public final static int green_500 = 0x7F0F00C9;
        public final static int green_600 = 0x7F0F00CA;
        public final static int green_700 = 0x7F0F00CB;
        public final static int green_800 = 0x7F0F00CC;
        public final static int green_900 = 0x7F0F00CD;

        public final static int orange_50 = 0x7F0F012C;

        public final static int orange_100 = 0x7F0F0128;
        public final static int orange_200 = 0x7F0F0129;
        public final static int orange_300 = 0x7F0F012A;
        public final static int orange_400 = 0x7F0F012B;
        public final static int orange_500 = 0x7F0F012D;
        public final static int orange_600 = 0x7F0F012E;
        public final static int orange_700 = 0x7F0F012F;
        public final static int orange_800 = 0x7F0F0130;
        public final static int orange_900 = 0x7F0F0131;
        
        public final static int yellow_50 = 0x7F0F01B6;

        public final static int yellow_100 = 0x7F0F01B2;
        public final static int yellow_200 = 0x7F0F01B3;
        public final static int yellow_300 = 0x7F0F01B4;
        public final static int yellow_400 = 0x7F0F01B5;
        public final static int yellow_500 = 0x7F0F01B7;
        public final static int yellow_600 = 0x7F0F01B8;
        public final static int yellow_700 = 0x7F0F01B9;
        public final static int yellow_800 = 0x7F0F01BA;
        public final static int yellow_900 = 0x7F0F01BB;

        public final static int lime_50 = 0x7F0F010F;

        public final static int lime_100 = 0x7F0F010B;
        public final static int lime_200 = 0x7F0F010C;
        public final static int lime_300 = 0x7F0F010D;
        public final static int lime_400 = 0x7F0F010E;
        public final static int lime_500 = 0x7F0F0110;
        public final static int lime_600 = 0x7F0F0111;
        public final static int lime_700 = 0x7F0F0112;
        public final static int lime_800 = 0x7F0F0113;
        public final static int lime_900 = 0x7F0F0114;
        
        public final static int indigo_50 = 0x7F0F00E5;

        public final static int indigo_100 = 0x7F0F00E1;
        public final static int indigo_200 = 0x7F0F00E2;
        public final static int indigo_300 = 0x7F0F00E3;
        public final static int indigo_400 = 0x7F0F00E4;
        public final static int indigo_500 = 0x7F0F00E6;
        public final static int indigo_600 = 0x7F0F00E7;
        public final static int indigo_700 = 0x7F0F00E8;
        public final static int indigo_800 = 0x7F0F00E9;
        public final static int indigo_900 = 0x7F0F00EA;

        public final static int deep_purple_50 = 0x7F0F009F;

        public final static int deep_purple_100 = 0x7F0F009B;
        public final static int deep_purple_200 = 0x7F0F009C;
        public final static int deep_purple_300 = 0x7F0F009D;
        public final static int deep_purple_400 = 0x7F0F009E;
        public final static int deep_purple_500 = 0x7F0F00A0;
        public final static int deep_purple_600 = 0x7F0F00A1;
        public final static int deep_purple_700 = 0x7F0F00A2;
        public final static int deep_purple_800 = 0x7F0F00A3;
        public final static int deep_purple_900 = 0x7F0F00A4;
        
        
        public final static int amber_50 = 0x7F0F000A;

        public final static int amber_100 = 0x7F0F0006;
        public final static int amber_200 = 0x7F0F0007;
        public final static int amber_300 = 0x7F0F0008;
        public final static int amber_400 = 0x7F0F0009;
        public final static int amber_500 = 0x7F0F000B;
        public final static int amber_600 = 0x7F0F000C;
        public final static int amber_700 = 0x7F0F000D;
        public final static int amber_800 = 0x7F0F000E;
        public final static int amber_900 = 0x7F0F000F;

        public final static int teal_50 = 0x7F0F018A;

        public final static int teal_100 = 0x7F0F0186;
        public final static int teal_200 = 0x7F0F0187;
        public final static int teal_300 = 0x7F0F0188;
        public final static int teal_400 = 0x7F0F0189;
        public final static int teal_500 = 0x7F0F018B;
        public final static int teal_600 = 0x7F0F018C;
        public final static int teal_700 = 0x7F0F018D;
        public final static int teal_800 = 0x7F0F018E;
        public final static int teal_900 = 0x7F0F018F;

        public final static int cyan_50 = 0x7F0F0081;

        public final static int cyan_100 = 0x7F0F007D;
        public final static int cyan_200 = 0x7F0F007E;
        public final static int cyan_300 = 0x7F0F007F;
        public final static int cyan_400 = 0x7F0F0080;
        public final static int cyan_500 = 0x7F0F0082;
        public final static int cyan_600 = 0x7F0F0083;
        public final static int cyan_700 = 0x7F0F0084;
        public final static int cyan_800 = 0x7F0F0085;
        public final static int cyan_900 = 0x7F0F0086;

        public final static int light_green_50 = 0x7F0F0101;

        public final static int light_green_100 = 0x7F0F00FD;
        public final static int light_green_200 = 0x7F0F00FE;
        public final static int light_green_300 = 0x7F0F00FF;
        public final static int light_green_400 = 0x7F0F0100;
        public final static int light_green_500 = 0x7F0F0102;
        public final static int light_green_600 = 0x7F0F0103;
        public final static int light_green_700 = 0x7F0F0104;
        public final static int light_green_800 = 0x7F0F0105;
        public final static int light_green_900 = 0x7F0F0106;
        
        public final static int deep_orange_50 = 0x7F0F0091;

        public final static int deep_orange_100 = 0x7F0F008D;
        public final static int deep_orange_200 = 0x7F0F008E;
        public final static int deep_orange_300 = 0x7F0F008F;
        public final static int deep_orange_400 = 0x7F0F0090;
        public final static int deep_orange_500 = 0x7F0F0092;
        public final static int deep_orange_600 = 0x7F0F0093;
        public final static int deep_orange_700 = 0x7F0F0094;
        public final static int deep_orange_800 = 0x7F0F0095;
        public final static int deep_orange_900 = 0x7F0F0096;

        public final static int light_blue_50 = 0x7F0F00F3;

        public final static int light_blue_100 = 0x7F0F00EF;
        public final static int light_blue_200 = 0x7F0F00F0;
        public final static int light_blue_300 = 0x7F0F00F1;
        public final static int light_blue_400 = 0x7F0F00F2;
        public final static int light_blue_500 = 0x7F0F00F4;
        public final static int light_blue_600 = 0x7F0F00F5;
        public final static int light_blue_700 = 0x7F0F00F6;
        public final static int light_blue_800 = 0x7F0F00F7;
        public final static int light_blue_900 = 0x7F0F00F8;


        public final static int purple_50 = 0x7F0F015E;

        public final static int purple_100 = 0x7F0F015A;
        public final static int purple_200 = 0x7F0F015B;
        public final static int purple_300 = 0x7F0F015C;
        public final static int purple_400 = 0x7F0F015D;
        public final static int purple_500 = 0x7F0F015F;
        public final static int purple_600 = 0x7F0F0160;
        public final static int purple_700 = 0x7F0F0161;
        public final static int purple_800 = 0x7F0F0162;
        public final static int purple_900 = 0x7F0F0163;

        public final static int amber_A100 = 0x7F0F0010;
        public final static int amber_A200 = 0x7F0F0011;
        public final static int amber_A400 = 0x7F0F0012;
        public final static int amber_A700 = 0x7F0F0013;

        public final static int blue_A100 = 0x7F0F0028;
        public final static int blue_A200 = 0x7F0F0029;
        public final static int blue_A400 = 0x7F0F002A;
        public final static int blue_A700 = 0x7F0F002B;

        public final static int red_A100 = 0x7F0F0172;
        public final static int red_A200 = 0x7F0F0173;
        public final static int red_A400 = 0x7F0F0174;
        public final static int red_A700 = 0x7F0F0175;

        public final static int green_A100 = 0x7F0F00CE;
        public final static int green_A200 = 0x7F0F00CF;
        public final static int green_A400 = 0x7F0F00D0;
        public final static int green_A700 = 0x7F0F00D1;

        public final static int orange_A100 = 0x7F0F0132;
        public final static int orange_A200 = 0x7F0F0133;
        public final static int orange_A400 = 0x7F0F0134;
        public final static int orange_A700 = 0x7F0F0135;

        public final static int yellow_A100 = 0x7F0F01BC;
        public final static int yellow_A200 = 0x7F0F01BD;
        public final static int yellow_A400 = 0x7F0F01BE;
        public final static int yellow_A700 = 0x7F0F01BF;

        public final static int lime_A100 = 0x7F0F0115;
        public final static int lime_A200 = 0x7F0F0116;
        public final static int lime_A400 = 0x7F0F0117;
        public final static int lime_A700 = 0x7F0F0118;

        public final static int pink_A100 = 0x7F0F0140;
        public final static int pink_A200 = 0x7F0F0141;
        public final static int pink_A400 = 0x7F0F0142;
        public final static int pink_A700 = 0x7F0F0143;

        public final static int purple_A100 = 0x7F0F0164;
        public final static int purple_A200 = 0x7F0F0165;
        public final static int purple_A400 = 0x7F0F0166;
        public final static int purple_A700 = 0x7F0F0167;

        public final static int teal_A100 = 0x7F0F0190;
        public final static int teal_A200 = 0x7F0F0191;
        public final static int teal_A400 = 0x7F0F0192;
        public final static int teal_A700 = 0x7F0F0193;

        public final static int deep_purple_A100 = 0x7F0F00A5;
        public final static int deep_purple_A200 = 0x7F0F00A6;
        public final static int deep_purple_A400 = 0x7F0F00A7;
        public final static int deep_purple_A700 = 0x7F0F00A8;

        public final static int light_blue_A100 = 0x7F0F00F9;
        public final static int light_blue_A200 = 0x7F0F00FA;
        public final static int light_blue_A400 = 0x7F0F00FB;
        public final static int light_blue_A700 = 0x7F0F00FC;

        public final static int cyan_A100 = 0x7F0F0087;
        public final static int cyan_A200 = 0x7F0F0088;
        public final static int cyan_A400 = 0x7F0F0089;
        public final static int cyan_A700 = 0x7F0F008A;

        public final static int indigo_A100 = 0x7F0F00EB;
        public final static int indigo_A200 = 0x7F0F00EC;
        public final static int indigo_A400 = 0x7F0F00ED;
        public final static int indigo_A700 = 0x7F0F00EE;

        public final static int light_green_A100 = 0x7F0F0107;
        public final static int light_green_A200 = 0x7F0F0108;
        public final static int light_green_A400 = 0x7F0F0109;
        public final static int light_green_A700 = 0x7F0F010A;

        public final static int deep_orange_A100 = 0x7F0F0097;
        public final static int deep_orange_A200 = 0x7F0F0098;
        public final static int deep_orange_A400 = 0x7F0F0099;
        public final static int deep_orange_A700 = 0x7F0F009A;

        public final static int pink_50 = 0x7F0F013A;

        public final static int pink_100 = 0x7F0F0136;
        public final static int pink_200 = 0x7F0F0137;
        public final static int pink_300 = 0x7F0F0138;
        public final static int pink_400 = 0x7F0F0139;
        public final static int pink_500 = 0x7F0F013B;
        public final static int pink_600 = 0x7F0F013C;
        public final static int pink_700 = 0x7F0F013D;
        public final static int pink_800 = 0x7F0F013E;
        public final static int pink_900 = 0x7F0F013F;
    }
}
