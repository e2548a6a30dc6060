package com.example.david.bella40.tool;

import java.util.HashMap;
import java.util.Map;

/**
 * Text similarity on character features.
 */
public class SimFeatureUtil {

    /**
     * Cosine similarity of the two texts' character counts (spaces ignored): 1 for the same
     * characters in the same amounts, 0 when none is shared or a text is empty.
     */
    public static double CheckString(String a, String b) {
        Map<Character, int[]> counts = new HashMap<>();
        count(a, counts, 0);
        count(b, counts, 1);
        double dot = 0, normA = 0, normB = 0;
        for (int[] n : counts.values()) {
            dot += n[0] * n[1];
            normA += n[0] * n[0];
            normB += n[1] * n[1];
        }
        if (normA == 0 || normB == 0) return 0;
        return dot / Math.sqrt(normA * normB);
    }

    private static void count(String text, Map<Character, int[]> counts, int side) {
        if (text == null) return;
        for (char c : text.toCharArray()) {
            if (Character.isWhitespace(c)) continue;
            int[] n = counts.get(c);
            if (n == null) {
                n = new int[2];
                counts.put(c, n);
            }
            n[side]++;
        }
    }
}
