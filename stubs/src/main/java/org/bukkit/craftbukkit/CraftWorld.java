// Stand-in for CraftBukkit: the one world of the stand-in server, a map of the blocks that are not air.
// As a real server keeps its world, the blocks are saved on stop and loaded when the server starts.
package org.bukkit.craftbukkit;

import java.io.File;
import java.io.FileInputStream;
import java.io.IOException;
import java.io.InputStream;
import java.nio.charset.StandardCharsets;
import java.nio.file.Files;
import java.util.Arrays;
import java.util.HashMap;
import java.util.LinkedHashMap;
import java.util.List;
import java.util.Map;

import org.bukkit.Material;
import org.bukkit.World;
import org.bukkit.block.Block;
import org.bukkit.inventory.ItemStack;
import org.yaml.snakeyaml.Yaml;

public class CraftWorld implements World {
    /** What the world holds at one spot: type, data, and a sign's lines or a chest's inventory. */
    static final class BlockData {
        int type;
        byte data;
        String[] lines;
        CraftInventory inventory;
    }

    private final String name;
    private final Map<String, BlockData> blocks = new HashMap<String, BlockData>();

    public CraftWorld(String name) {
        this.name = name;
    }

    public String getName() {
        return name;
    }

    public Block getBlockAt(int x, int y, int z) {
        return new CraftBlock(this, x, y, z);
    }

    BlockData data(int x, int y, int z) {
        return blocks.get(x + "," + y + "," + z);
    }

    /** Sets a block with no event; a sign starts blank and a chest empty. */
    void setBlock(int x, int y, int z, int type, byte data) {
        String key = x + "," + y + "," + z;
        if (type == 0) {
            blocks.remove(key);
            return;
        }
        BlockData block = new BlockData();
        block.type = type;
        block.data = data;
        if (type == Material.SIGN_POST.getId() || type == Material.WALL_SIGN.getId()) {
            block.lines = new String[] {"", "", "", ""};
        } else if (type == Material.CHEST.getId()) {
            block.inventory = new CraftInventory(27);
        }
        blocks.put(key, block);
    }

    /** Writes every block: type, data, a sign's lines, a chest's stacks by slot as [id, amount, damage]. */
    void save(File file) throws IOException {
        Map<String, Object> all = new LinkedHashMap<String, Object>();
        for (Map.Entry<String, BlockData> entry : blocks.entrySet()) {
            BlockData block = entry.getValue();
            Map<String, Object> value = new LinkedHashMap<String, Object>();
            value.put("type", block.type);
            value.put("data", (int) block.data);
            if (block.lines != null) {
                value.put("lines", Arrays.asList(block.lines));
            }
            if (block.inventory != null) {
                Map<Integer, Object> items = new LinkedHashMap<Integer, Object>();
                for (int i = 0; i < block.inventory.getSize(); i++) {
                    ItemStack item = block.inventory.getItem(i);
                    if (item != null) {
                        items.put(i, Arrays.asList(item.getTypeId(), item.getAmount(), (int) item.getDurability()));
                    }
                }
                value.put("items", items);
            }
            all.put(entry.getKey(), value);
        }
        Files.write(file.toPath(), new Yaml().dump(all).getBytes(StandardCharsets.UTF_8));
    }

    /** Reads the blocks that save wrote, if the file is there. */
    @SuppressWarnings("unchecked")
    void load(File file) throws IOException {
        if (!file.exists()) {
            return;
        }
        Map<String, Map<String, Object>> all;
        try (InputStream in = new FileInputStream(file)) {
            all = (Map<String, Map<String, Object>>) new Yaml().load(in);
        }
        for (Map.Entry<String, Map<String, Object>> entry : all.entrySet()) {
            String[] at = entry.getKey().split(",");
            Map<String, Object> value = entry.getValue();
            setBlock(Integer.parseInt(at[0]), Integer.parseInt(at[1]), Integer.parseInt(at[2]), (Integer) value.get("type"),
                    ((Integer) value.get("data")).byteValue());
            BlockData block = blocks.get(entry.getKey());
            if (value.get("lines") != null) {
                ((List<String>) value.get("lines")).toArray(block.lines);
            }
            if (value.get("items") != null) {
                for (Map.Entry<Integer, List<Integer>> item : ((Map<Integer, List<Integer>>) value.get("items")).entrySet()) {
                    List<Integer> stack = item.getValue();
                    block.inventory.setItem(item.getKey(), new ItemStack(stack.get(0), stack.get(1), stack.get(2).shortValue()));
                }
            }
        }
    }
}
