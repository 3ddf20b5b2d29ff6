package com.samsung.android.gearoplugin.searchable.enhancedsearch;

import java.util.ArrayList;
import java.util.List;
import java.util.Set;

/**
 * Typo-tolerant search. A text matches a query when it contains the query, or when some part of it
 * that starts a word is within a small edit distance of the query (1 for queries of up to 4
 * characters, 2 for longer ones). Queries and texts are compared in lower case.
 */
public class FuzzySearch {

    /**
     * The query that the searches use. fuzzySearch: match with typo tolerance; typoError: the
     * query is a correction of what the user typed, to be offered to the user.
     */
    public static class CandidateWord {
        private final String mQuery;
        private final boolean mFuzzySearch;
        private final boolean mTypoError;

        public CandidateWord(String query, boolean fuzzySearch, boolean typoError) {
            mQuery = query;
            mFuzzySearch = fuzzySearch;
            mTypoError = typoError;
        }

        public String getQuery() {
            return mQuery;
        }

        public boolean isFuzzySearch() {
            return mFuzzySearch;
        }

        public boolean isTypoError() {
            return mTypoError;
        }

        @Override
        public String toString() {
            return "{query=" + mQuery + ", fuzzySearch=" + mFuzzySearch + ", typoError=" + mTypoError + "}";
        }
    }

    /**
     * The word pool decides: a word containing the query keeps it as typed (plain search); else the
     * nearest word within the allowed distance replaces it (fuzzy search, typo); else it is kept.
     * Ties go to the shorter word, then the alphabetically first.
     */
    public static CandidateWord findCandidate(String query, Set<String> words) {
        String lowerQuery = query.toLowerCase();
        String best = null;
        int bestDistance = Integer.MAX_VALUE;
        for (String word : words) {
            if (word == null || word.isEmpty()) {
                continue;
            }
            String lowerWord = word.toLowerCase();
            if (lowerWord.contains(lowerQuery)) {
                return new CandidateWord(query, false, false);
            }
            int distance = distance(lowerQuery, lowerWord);
            if (distance < bestDistance || (distance == bestDistance && isBefore(lowerWord, best))) {
                best = lowerWord;
                bestDistance = distance;
            }
        }
        if (best != null && bestDistance <= maxDistance(lowerQuery)) {
            return new CandidateWord(best, true, true);
        }
        return new CandidateWord(query, false, false);
    }

    /** The matching items, nearest first (items equally near keep their order). */
    public static <T> List<ResultWrapper<T>> search(String query, List<T> items, SearchAdapter<T> adapter) {
        List<ResultWrapper<T>> result = searchUnordered(query, items, adapter);
        result.sort((a, b) -> Integer.compare(a.mDistance, b.mDistance));
        return result;
    }

    /** The matching items in the order of the list. */
    public static <T> List<ResultWrapper<T>> searchUnordered(String query, List<T> items, SearchAdapter<T> adapter) {
        List<ResultWrapper<T>> result = new ArrayList<>();
        String lowerQuery = query.toLowerCase();
        for (T item : items) {
            String text = item == null ? null : adapter.convertToString(item);
            if (text == null) {
                continue;
            }
            String lowerText = text.toLowerCase();
            int distance = lowerText.contains(lowerQuery) ? 0 : distance(lowerQuery, lowerText);
            if (distance <= maxDistance(lowerQuery)) {
                result.add(new ResultWrapper<>(item, distance));
            }
        }
        return result;
    }

    private static int maxDistance(String query) {
        return query.length() <= 4 ? 1 : 2;
    }

    private static boolean isBefore(String word, String other) {
        return other == null || word.length() < other.length()
                || (word.length() == other.length() && word.compareTo(other) < 0);
    }

    /**
     * The least edit distance between the query and a piece of the text that starts a word and is
     * one character shorter than the query, as long, or one longer.
     */
    private static int distance(String query, String text) {
        int best = Integer.MAX_VALUE;
        int length = query.length();
        for (int start = 0; start < text.length(); start++) {
            if (start > 0 && text.charAt(start - 1) != ' ') {
                continue;
            }
            for (int pieceLength = Math.max(1, length - 1); pieceLength <= length + 1; pieceLength++) {
                int end = Math.min(text.length(), start + pieceLength);
                best = Math.min(best, levenshtein(query, text.substring(start, end)));
                if (end == text.length()) {
                    break;
                }
            }
        }
        return best;
    }

    private static int levenshtein(String a, String b) {
        int[] previous = new int[b.length() + 1];
        int[] current = new int[b.length() + 1];
        for (int j = 0; j <= b.length(); j++) {
            previous[j] = j;
        }
        for (int i = 1; i <= a.length(); i++) {
            current[0] = i;
            for (int j = 1; j <= b.length(); j++) {
                int cost = a.charAt(i - 1) == b.charAt(j - 1) ? 0 : 1;
                current[j] = Math.min(Math.min(current[j - 1] + 1, previous[j] + 1), previous[j - 1] + cost);
            }
            int[] swap = previous;
            previous = current;
            current = swap;
        }
        return previous[b.length()];
    }
}
