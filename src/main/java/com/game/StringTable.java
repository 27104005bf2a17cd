package com.game;

public final class StringTable {

    /**
     * Lines are split by \n, and a doubled \n leaves a blank line between blocks.
     */
    public static String copyright = "喜羊羊大跳跃\n\n版本1.0\n© Example\n\n示例甲公司授权\n示例乙公司在中国大陆从事本游戏的商业运营。\n\n示例乙公司同时负责处理本游戏运营的相关客户服务及技术支持。\n\n卡通形象授权方：\n示例丙公司\n\n开发商：\n示例丁公司\n\n客服电话\n000-00000000-000\n\n客服邮箱\nservice@support.example\n\n感谢您的支持！\n\n本软件使用\nDynaFont。\nDynaFont是\nDynaComware\nTaiwan Inc.的注册商标。";

    /**
     * Eight titles; index i here matches index i of chapterDescriptions and of storyPages.
     */
    public static String[] chapterNames = {
            "秘境蜂皇", "黑魔重现", "荷塘蛙戏",
            "潮蟹逞狂", "扶摇直上", "深海遗村",
            "沙漠王国", "鸡爪之巅",};

    /**
     * One short description per chapter, same order as chapterNames; scrolled under the level map.
     */
    public static String[] chapterDescriptions = {
            "误入蜜蜂国，巨蛋惹怒了蜂群，快冲出秘境！", "黑大帅破印而出，蜜蜂国的天空被邪恶笼罩。",
            "闯进荷花池中的巨蛙村，接受巨蛙长老的考验。", "卷入巨蛙与招潮蟹的战争，翻越莲藕栅栏。",
            "踩着巨蟹搭起的云梯，向云端的灰太狼进攻！", "冰天雪地遇企鹅，穿越深海前往企鹅村。",
            "深入沙漠中的兔子王国，夺回光明道具。", "决战在即，直面夺走黑大帅法力的灰太狼！"};

    /**
     * States the collection goal of 50 medals per level, the same threshold used in the medal
     * warnings below.
     */
    public static String collectHint = "注意，游戏中散落着许多勋章，拿到50枚以上即可完成本关的收集任务！";

    /**
     * Differs from medalWarningHigh only in saying the count did not pass 50; both end with the
     * full medalRequirement text.
     */
    public static String medalWarningLow = "您的勋章数没有超过50！每一关都拿到50枚以上的勋章，才能挑战最终关卡！";

    public static String medalWarningHigh = "您的勋章数超过50了！每一关都拿到50枚以上的勋章，才能挑战最终关卡！";

    public static String medalRequirement = "每一关都拿到50枚以上的勋章，才能挑战最终关卡！";

    /**
     * Asks the player to rotate the phone back to a supported screen orientation.
     */
    public static String orientationHint = "应用程序不支持该画面方向的显示，请旋转您的手机至正确方向。";

    public static String storyPrompt = "";

    public static String storyPayment = "";

    public static String storyNote = "";

    public static String storyHint = "";

    public static String storyBuffer = "";

    /**
     * Nine pages, one more than there are chapters: page i introduces chapter i and the last page
     * tells the ending. Each inner array is one page with one string per line.
     */
    public static String[][] storyPages =
            {{"灰太狼在他的第281次进攻中使用了威力巨大的阴离子光球。",
                    "喜羊羊从村长处拿到阳离子光球与灰太狼对抗，",
                    "阴阳两股力量互相冲击，将大家带到了古古怪界。",
                    "在风景如画的异世界中，羊羊们发现了一只巨大的蛋，",
                    "却不知这是恶魔的封印，因此触怒了蜜蜂国的居民。"},
                    {"原来那白色巨蛋名叫潇洒哥，被他封印的恶魔名叫黑大帅。",
                    "而灰太狼竟然误打误撞之下揭开封印，放出了黑大帅。",
                    "在强大的魔力面前，居民被奴役，植物被腐蚀，",
                    "蜜蜂国的天空被邪恶所占据。"},
                    {"黑大帅出乎意料地被打败，只得抱头鼠窜，找地方休养生息。",
                    "羊羊们一路追踪，意外地闯入了荷花池中的巨蛙村。",
                    "这里的居民身型巨大，而且对羊羊们充满警惕。",
                    "是敌是友？大家要面临巨蛙长老的考验。"},
                    {"一波方平，一波又起。",
                    "刚消除了巨蛙的敌意，羊羊们又被卷入巨蛙与招潮蟹的战争。",
                    "对方也不似坏人，却不知为何怒气冲冲地杀了过来，",
                    "这次的战场则是用莲藕搭起的巨大栅栏。"},
                    {"原来这场争斗是黑大帅和灰太狼的阴谋。",
                    "灰太狼一直躲在云层上面，心怀不轨地窥视着这一切。",
                    "现在，敌人是谁已经很明确了！",
                    "巨蟹们像叠罗汉一样，一层层地搭起云梯，",
                    "大家齐心协力，向云端的灰太狼发起进攻。"},
                    {"灰太狼暂时的失败并没有让事情得到解决，",
                    "羊羊们在古古怪界的冒险仍将继续。",
                    "在冰天雪地中，一群企鹅出现在大家面前，",
                    "为了抵达企鹅村，大家要穿越未知的深海。"},
                    {"终于得到了确切的消息，黑大帅躲藏在沙漠中的兔子王国。",
                    "当羊羊们进入沙漠后，却遇到了意外的难题。",
                    "原来眼前的敌人恰恰是兔子国的国王。",
                    "与邪恶力量对抗，需要借助光明道具，",
                    "而兔子国王为了自己的野心，竟要把它据为己有。"},
                    {"决战在即，而敌方形势却发生了突变。",
                    "黑大帅在与灰太狼的一次内讧中，竟被灰太狼吸光了法力。",
                    "狡诈的头脑加上邪恶的法力，使灰太狼变得无比强大。",
                    "众羊最终要面对的，果然还是那位宿敌。"},
                    {"灰太狼最终还是被打败了。",
                    "邪恶被净化，古古怪界恢复了过去的和平和美丽，",
                    "羊羊们也成了拯救世界的英雄。",
                    "但是大家知道，灰太狼不会就此罢手。",
                    "大家知道，他还会再回来的…"}};

    /**
     * A shared zero-length array that can stand wherever a String[] with nothing in it is needed.
     */
    public static String[] emptyList = new String[0];

    static {
        String[] purchaseText = {"您想与羊羊们一起在古古怪界继续冒险吗？只需付费",
                "元，需发送", "条短信，",
                "元/条（不含通信费）就可以激活本游戏，还等什么？",
                "后面还有更多个性丰富的角色在等着您。",
                "当前发送第", "条短信收费",
                "元（不含通信费）。左键购买，右键返回。"};
    }
}
