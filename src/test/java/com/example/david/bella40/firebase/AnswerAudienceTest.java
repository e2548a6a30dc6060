/*
 * Unit checks of how OfficialData picks an answer for a viewer, built from plain maps without the
 * rig. question wraps items as answers a0, a1 and so on in argument order. item gives each sex its
 * own age string, and loveItem sets content and task code to a love level. The tests cover age
 * ranges per sex, nil for a sex an answer is not for, and a scenario item's exclusive age bounds.
 * They also cover choice by nearest love level, and answers without ages, a null answer list and a
 * list with null holes.
 */
package com.example.david.bella40.firebase;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;

import com.example.david.bella40.userData.LoveLV;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.util.ReflectionHelpers;

import java.util.ArrayList;
import java.util.Arrays;
import java.util.HashMap;
import java.util.LinkedHashMap;
import java.util.Map;

@RunWith(RobolectricTestRunner.class)
public class AnswerAudienceTest {

    @Test
    public void anAnswerIsGivenToTheSexAndAgesItIsFor() {
        OfficialData qa = question(
                item("給男孩", "male", "0-12", "female", "nil"),
                item("給女士", "male", "nil", "female", "0"),
                item("給男士", "male", "13-200", "female", "nil"));
        // With 0-12 for males, 12 gets 給男孩 and 13 moves to the 13-200 answer 給男士.
        assertEquals("給男孩", qa.getByAge("male", 12).answer);
        assertEquals("給男士", qa.getByAge("male", 13).answer);
        // Female 30 matches only the item whose female age is 0, and a null sex is expected to get
        // the same answer.
        assertEquals("給女士", qa.getByAge("female", 30).answer);
        assertEquals("給女士", qa.getByAge(null, 30).answer);
        // Male 300 is past every male range, so no item is returned.
        assertNull(qa.getByAge("male", 300));
    }

    @Test
    public void aScenarioAnswerIsForItsGenderAndTheAgesStrictlyBetweenItsBounds() {
        OfficialDataItem item = new OfficialDataItem(new HashMap<>(Map.of("content", "x", "gender", "female", "age", "20-30")));
        // Bounds are exclusive here: 20-30 accepts 21 but not 20, and a male of 25 is refused for
        // a female item.
        assertTrue(item.checkScripGender("female", 21));
        assertFalse(item.checkScripGender("female", 20));
        assertFalse(item.checkScripGender("male", 25));
        OfficialDataItem anyone = new OfficialDataItem(new HashMap<>(Map.of("content", "x", "gender", "nil", "age", "0")));
        // Gender nil with age 0 matches any viewer, here a male of 80.
        assertTrue(anyone.checkScripGender("male", 80));
    }

    @Test
    public void inLoveModeTheAnswerForTheNearestLoveLevelIsGiven() {
        // Clearing the static instance makes getInstance build a new LoveLV, so a level left by
        // another test cannot leak in.
        ReflectionHelpers.setStaticField(LoveLV.class, "instance", null);
        LoveLV.getInstance(RuntimeEnvironment.getApplication()); // love 0: level 3
        OfficialData qa = question(loveItem("6"), loveItem("2"), loveItem("4"));
        // Levels 2 and 4 are both one away from 3, so either may be chosen; twenty draws check
        // that 6 never is.
        for (int i = 0; i < 20; i++) {
            String answer = qa.getByAgeLove("female", 30).answer;
            assertTrue(answer, answer.equals("LoveLV:2") || answer.equals("LoveLV:4"));
        }
        // When an item's level equals the current level 3, that item is the one returned.
        assertEquals("LoveLV:3", question(loveItem("1"), loveItem("3"), loveItem("5")).getByAgeLove("male", 40).answer);
    }

    @Test
    public void aSexWithoutAnAgeIsForEveryAgeAndAQuestionWithoutAnswersOrWithHolesIsNoCrash() {
        // male and female map to empty maps with no age key, and either sex at 30 is expected to
        // get the answer.
        Map<String, Object> item = new HashMap<>(Map.of("content", "大家好", "male", new HashMap<>(), "female", new HashMap<>()));
        assertEquals("大家好", question(item).getByAge("male", 30).answer);
        assertEquals("大家好", question(item).getByAge("female", 30).answer);
        // The raw ArrayList cast selects the constructor taking a list, here null; getScripByAge
        // must then return null instead of throwing.
        assertNull(new OfficialData("q", (ArrayList) null, null, 1, 0L, 0L).getScripByAge("male", 30));
        ArrayList<Object> holes = new ArrayList<>(Arrays.asList(null, new HashMap<>(Map.of("content", "有洞"))));
        // The null entry at index 0 is passed over, and the next item, which has no sex keys,
        // still answers.
        assertEquals("有洞", new OfficialData("q", holes, null, 0, 0L, 0L).getScripByAge("male", 30).answer);
    }

    private static OfficialData question(Map<String, Object>... items) {
        // LinkedHashMap keeps a0, a1, a2 in argument order, so OfficialData receives the items in
        // the order they are given.
        Map<String, Object> answers = new LinkedHashMap<>();
        for (int i = 0; i < items.length; i++) answers.put("a" + i, items[i]);
        return new OfficialData("q", answers, new ArrayList<>(), 1, 0L, 0L);
    }

    private static Map<String, Object> item(String content, String sex, String age, String otherSex, String otherAge) {
        Map<String, Object> item = new HashMap<>();
        item.put("content", content);
        item.put(sex, new HashMap<>(Map.of("age", age)));
        item.put(otherSex, new HashMap<>(Map.of("age", otherAge)));
        return item;
    }

    private static Map<String, Object> loveItem(String level) {
        Map<String, Object> item = new HashMap<>();
        item.put("content", "LoveLV:" + level);
        item.put("task code", "LoveLV:" + level);
        return item;
    }
}
