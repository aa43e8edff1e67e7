// Stand-in for the Bukkit API (org.bukkit.Material): the old numeric-id materials that the plug-ins,
// their configs and the README use, with their ids, stack sizes and durabilities.
package org.bukkit;

import java.util.HashMap;
import java.util.Map;

public enum Material {
    AIR(0, 64, 0),
    STONE(1, 64, 0),
    GRASS(2, 64, 0),
    DIRT(3, 64, 0),
    COBBLESTONE(4, 64, 0),
    WOOD(5, 64, 0),
    SAPLING(6, 64, 0),
    BEDROCK(7, 64, 0),
    WATER(8, 64, 0),
    STATIONARY_WATER(9, 64, 0),
    LAVA(10, 64, 0),
    STATIONARY_LAVA(11, 64, 0),
    SAND(12, 64, 0),
    GRAVEL(13, 64, 0),
    GOLD_ORE(14, 64, 0),
    IRON_ORE(15, 64, 0),
    COAL_ORE(16, 64, 0),
    LOG(17, 64, 0),
    LEAVES(18, 64, 0),
    SPONGE(19, 64, 0),
    GLASS(20, 64, 0),
    LAPIS_ORE(21, 64, 0),
    LAPIS_BLOCK(22, 64, 0),
    DISPENSER(23, 64, 0),
    SANDSTONE(24, 64, 0),
    NOTE_BLOCK(25, 64, 0),
    BED_BLOCK(26, 1, 0),
    POWERED_RAIL(27, 64, 0),
    DETECTOR_RAIL(28, 64, 0),
    WEB(30, 64, 0),
    LONG_GRASS(31, 64, 0),
    DEAD_BUSH(32, 64, 0),
    WOOL(35, 64, 0),
    YELLOW_FLOWER(37, 64, 0),
    RED_ROSE(38, 64, 0),
    BROWN_MUSHROOM(39, 64, 0),
    RED_MUSHROOM(40, 64, 0),
    GOLD_BLOCK(41, 64, 0),
    IRON_BLOCK(42, 64, 0),
    DOUBLE_STEP(43, 64, 0),
    STEP(44, 64, 0),
    BRICK(45, 64, 0),
    TNT(46, 64, 0),
    BOOKSHELF(47, 64, 0),
    MOSSY_COBBLESTONE(48, 64, 0),
    OBSIDIAN(49, 64, 0),
    TORCH(50, 64, 0),
    FIRE(51, 64, 0),
    MOB_SPAWNER(52, 64, 0),
    WOOD_STAIRS(53, 64, 0),
    CHEST(54, 64, 0),
    REDSTONE_WIRE(55, 64, 0),
    DIAMOND_ORE(56, 64, 0),
    DIAMOND_BLOCK(57, 64, 0),
    WORKBENCH(58, 64, 0),
    CROPS(59, 64, 0),
    SOIL(60, 64, 0),
    FURNACE(61, 64, 0),
    BURNING_FURNACE(62, 64, 0),
    SIGN_POST(63, 1, 0),
    WOODEN_DOOR(64, 1, 0),
    LADDER(65, 64, 0),
    RAILS(66, 64, 0),
    COBBLESTONE_STAIRS(67, 64, 0),
    WALL_SIGN(68, 1, 0),
    LEVER(69, 64, 0),
    STONE_PLATE(70, 64, 0),
    IRON_DOOR_BLOCK(71, 1, 0),
    WOOD_PLATE(72, 64, 0),
    REDSTONE_ORE(73, 64, 0),
    GLOWING_REDSTONE_ORE(74, 64, 0),
    STONE_BUTTON(77, 64, 0),
    SNOW(78, 64, 0),
    ICE(79, 64, 0),
    SNOW_BLOCK(80, 64, 0),
    CACTUS(81, 64, 0),
    CLAY(82, 64, 0),
    SUGAR_CANE_BLOCK(83, 64, 0),
    JUKEBOX(84, 64, 0),
    FENCE(85, 64, 0),
    PUMPKIN(86, 64, 0),
    NETHERRACK(87, 64, 0),
    SOUL_SAND(88, 64, 0),
    GLOWSTONE(89, 64, 0),
    JACK_O_LANTERN(91, 64, 0),
    CAKE_BLOCK(92, 1, 0),
    TRAP_DOOR(96, 64, 0),
    SMOOTH_BRICK(98, 64, 0),
    IRON_FENCE(101, 64, 0),
    THIN_GLASS(102, 64, 0),
    MELON_BLOCK(103, 64, 0),
    PUMPKIN_STEM(104, 64, 0),
    MELON_STEM(105, 64, 0),
    VINE(106, 64, 0),
    MYCEL(110, 64, 0),
    WATER_LILY(111, 64, 0),
    NETHER_BRICK(112, 64, 0),
    NETHER_WARTS(115, 64, 0),
    ENCHANTMENT_TABLE(116, 64, 0),
    ENDER_STONE(121, 64, 0),
    IRON_SPADE(256, 1, 250),
    IRON_PICKAXE(257, 1, 250),
    IRON_AXE(258, 1, 250),
    FLINT_AND_STEEL(259, 1, 64),
    APPLE(260, 64, 0),
    BOW(261, 1, 384),
    ARROW(262, 64, 0),
    COAL(263, 64, 0),
    DIAMOND(264, 64, 0),
    IRON_INGOT(265, 64, 0),
    GOLD_INGOT(266, 64, 0),
    IRON_SWORD(267, 1, 250),
    WOOD_SWORD(268, 1, 59),
    WOOD_SPADE(269, 1, 59),
    WOOD_PICKAXE(270, 1, 59),
    WOOD_AXE(271, 1, 59),
    STONE_SWORD(272, 1, 131),
    STONE_SPADE(273, 1, 131),
    STONE_PICKAXE(274, 1, 131),
    STONE_AXE(275, 1, 131),
    DIAMOND_SWORD(276, 1, 1561),
    DIAMOND_SPADE(277, 1, 1561),
    DIAMOND_PICKAXE(278, 1, 1561),
    DIAMOND_AXE(279, 1, 1561),
    STICK(280, 64, 0),
    BOWL(281, 64, 0),
    MUSHROOM_SOUP(282, 1, 0),
    GOLD_SWORD(283, 1, 32),
    GOLD_SPADE(284, 1, 32),
    GOLD_PICKAXE(285, 1, 32),
    GOLD_AXE(286, 1, 32),
    STRING(287, 64, 0),
    FEATHER(288, 64, 0),
    SULPHUR(289, 64, 0),
    WOOD_HOE(290, 1, 59),
    STONE_HOE(291, 1, 131),
    IRON_HOE(292, 1, 250),
    DIAMOND_HOE(293, 1, 1561),
    GOLD_HOE(294, 1, 32),
    SEEDS(295, 64, 0),
    WHEAT(296, 64, 0),
    BREAD(297, 64, 0),
    FLINT(318, 64, 0),
    PORK(319, 64, 0),
    GRILLED_PORK(320, 64, 0),
    PAINTING(321, 64, 0),
    GOLDEN_APPLE(322, 64, 0),
    SIGN(323, 16, 0),
    WOOD_DOOR(324, 1, 0),
    BUCKET(325, 16, 0),
    WATER_BUCKET(326, 1, 0),
    LAVA_BUCKET(327, 1, 0),
    MINECART(328, 1, 0),
    SADDLE(329, 1, 0),
    IRON_DOOR(330, 1, 0),
    REDSTONE(331, 64, 0),
    SNOW_BALL(332, 16, 0),
    BOAT(333, 1, 0),
    LEATHER(334, 64, 0),
    MILK_BUCKET(335, 1, 0),
    CLAY_BRICK(336, 64, 0),
    CLAY_BALL(337, 64, 0),
    SUGAR_CANE(338, 64, 0),
    PAPER(339, 64, 0),
    BOOK(340, 64, 0),
    SLIME_BALL(341, 64, 0),
    EGG(344, 16, 0),
    COMPASS(345, 64, 0),
    FISHING_ROD(346, 1, 64),
    WATCH(347, 64, 0),
    GLOWSTONE_DUST(348, 64, 0),
    RAW_FISH(349, 64, 0),
    COOKED_FISH(350, 64, 0),
    INK_SACK(351, 64, 0),
    BONE(352, 64, 0),
    SUGAR(353, 64, 0),
    CAKE(354, 1, 0),
    BED(355, 1, 0),
    COOKIE(357, 64, 0),
    MAP(358, 64, 0),
    SHEARS(359, 1, 238),
    MELON(360, 64, 0),
    PUMPKIN_SEEDS(361, 64, 0),
    MELON_SEEDS(362, 64, 0),
    RAW_BEEF(363, 64, 0),
    COOKED_BEEF(364, 64, 0),
    RAW_CHICKEN(365, 64, 0),
    COOKED_CHICKEN(366, 64, 0),
    ROTTEN_FLESH(367, 64, 0),
    ENDER_PEARL(368, 16, 0),
    BLAZE_ROD(369, 64, 0),
    GHAST_TEAR(370, 64, 0),
    GOLD_NUGGET(371, 64, 0),
    NETHER_STALK(372, 64, 0),
    SPIDER_EYE(375, 64, 0),
    GOLD_RECORD(2256, 1, 0),
    GREEN_RECORD(2257, 1, 0);

    private static final Map<Integer, Material> BY_ID = new HashMap<Integer, Material>();
    private static final Map<String, Material> BY_NAME = new HashMap<String, Material>();

    static {
        for (Material material : values()) {
            BY_ID.put(material.id, material);
            BY_NAME.put(material.name(), material);
        }
    }

    private final int id;
    private final int maxStack;
    private final short durability;

    Material(int id, int maxStack, int durability) {
        this.id = id;
        this.maxStack = maxStack;
        this.durability = (short) durability;
    }

    public int getId() {
        return id;
    }

    public int getMaxStackSize() {
        return maxStack;
    }

    public short getMaxDurability() {
        return durability;
    }

    public boolean isBlock() {
        return id < 256;
    }

    public static Material getMaterial(int id) {
        return BY_ID.get(id);
    }

    public static Material getMaterial(String name) {
        return BY_NAME.get(name.toUpperCase());
    }

    public static Material matchMaterial(String name) {
        try {
            return getMaterial(Integer.parseInt(name));
        } catch (NumberFormatException e) {
            return getMaterial(name.replaceAll("\\s+", "_").replaceAll("\\W", ""));
        }
    }
}
