/*
 * Tests InventoryUtil's extract, count and insert on a three-slot class_1277, tracing the exact
 * slot counts after each call. It also tests that ItemSerializer's string form survives a round
 * trip of a stack with two components set, and that broken or null input yields a stack for which
 * method_7960 is true.
 */
package io.github.elrenix;

import static org.junit.jupiter.api.Assertions.assertEquals;
import static org.junit.jupiter.api.Assertions.assertTrue;

import io.github.elrenix.util.InventoryUtil;
import io.github.elrenix.util.ItemSerializer;

import java.util.List;

import net.minecraft.class_1277;
import net.minecraft.class_1799;
import net.minecraft.class_1802;
import net.minecraft.class_2561;
import net.minecraft.class_7225;
import net.minecraft.class_9290;
import net.minecraft.class_9334;

import org.junit.jupiter.api.Test;

/** The rules of InventoryUtil and ItemSerializer that shops and the market rest on. */
class UtilTest {
    /**
     * This empty anonymous class_7225.class_7874 is passed wherever ItemSerializer asks for one.
     */
    private static final class_7225.class_7874 REGISTRIES = new class_7225.class_7874() {};

    @Test
    void extractTakesAcrossSlotsAndInsertFillsPartialStacksBeforeEmptySlots() {
        class_1277 inv = new class_1277(3);
        inv.method_5447(0, new class_1799(class_1802.field_8687, 4));
        inv.method_5447(1, new class_1799(class_1802.field_8407, 5));
        inv.method_5447(2, new class_1799(class_1802.field_8687, 8));
        class_1799 emerald = new class_1799(class_1802.field_8687);

        // Extracting 10 takes all 4 from slot 0, then 6 of the 8 in slot 2, leaving 2 in total.
        // Slot 1 holds a different item and is skipped.
        assertEquals(10, InventoryUtil.extract(inv, emerald, 10).method_7947());
        assertTrue(inv.method_5438(0).method_7960());
        assertEquals(2, InventoryUtil.count(inv, emerald));

        // Inserting 70 first tops slot 2 up from 2 to 64, using 62. The remaining 8 go into the
        // emptied slot 0, so nothing comes back.
        assertTrue(InventoryUtil.insert(inv, new class_1799(class_1802.field_8687, 70)).method_7960());
        assertEquals(64, inv.method_5438(2).method_7947());
        assertEquals(8, inv.method_5438(0).method_7947());
        // With slot 2 full and slot 1 holding another item, only slot 0 takes 56 more (8 to 64),
        // so 200 - 56 = 144 is returned.
        assertEquals(144, InventoryUtil.insert(inv, new class_1799(class_1802.field_8687, 200)).method_7947());
        assertEquals(5, inv.method_5438(1).method_7947());
    }

    @Test
    void snbtRoundTripKeepsNameAndLoreAndBadInputGivesTheEmptyStack() {
        class_1799 gem = new class_1799(class_1802.field_8687, 5);
        // The text holds quotation marks, so the serialized string must escape them for the round
        // trip to succeed.
        gem.method_57379(class_9334.field_49631, class_2561.method_43470("Gem \"1\""));
        gem.method_57379(class_9334.field_49632, new class_9290(List.of(class_2561.method_43470("a"), class_2561.method_43470("b"))));
        class_1799 back = ItemSerializer.deserialize(ItemSerializer.serialize(gem, REGISTRIES), REGISTRIES);
        assertTrue(class_1799.method_31577(gem, back));
        assertEquals(5, back.method_7947());

        // A truncated string and null both give the empty stack instead of throwing.
        assertTrue(ItemSerializer.deserialize("{\"id\":", REGISTRIES).method_7960());
        assertTrue(ItemSerializer.deserialize(null, REGISTRIES).method_7960());
    }
}
