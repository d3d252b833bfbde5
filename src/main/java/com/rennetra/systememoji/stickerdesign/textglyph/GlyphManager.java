package com.rennetra.systememoji.stickerdesign.textglyph;

import android.content.Context;
import android.support.annotation.NonNull;
import android.support.annotation.Nullable;
import android.text.Spannable;
import android.text.TextUtils;

import java.util.ArrayList;
import java.util.Collections;
import java.util.Comparator;
import java.util.LinkedHashMap;
import java.util.List;
import java.util.Map;
import java.util.regex.Matcher;
import java.util.regex.Pattern;

/**
 * Turns glyph strings in text into image spans. init must run before any lookup or replacement.
 */
public class GlyphManager {

    private static final int GUESSED_ASCII_AMOUNT = 100;
    private static final int GUESSED_TOTAL_PATTERN_LENGTH = 400;

    private static final Comparator<String> STRING_LENGTH_COMPARATOR = new Comparator<String>() {
        @Override
        public int compare(String s1, String s2) {
            final int l1 = s1.length();
            final int l2 = s2.length();
            // Longer strings sort first.
            return l1 < l2 ? 1 : l1 == l2 ? 0 : -1;
        }
    };

    private final Map<String, Glyph> glyphMap = new LinkedHashMap<>(GUESSED_ASCII_AMOUNT);
    private GlyphMapper glyphMapper;
    private Pattern glyphPattern;
    private GlyphReplacer glyphReplacer;

    public void init(@NonNull GlyphProvider glyphProvider) {
        glyphMapper = checkNotNull(glyphProvider.getMapper(), "mapper == null");
        glyphMap.clear();

        // A provider that also implements GlyphReplacer takes over replacement. It receives the
        // default replacer so it can delegate to it.
        glyphReplacer = glyphProvider instanceof GlyphReplacer ? (GlyphReplacer) glyphProvider : DEFAULT_GLYPH_REPLACER;

        // build map and get all asciis
        final List<String> asciis = new ArrayList<>(GUESSED_ASCII_AMOUNT);
        final Glyph[] glyphs = checkNotNull(glyphMapper.getGlyphs(), "glyphs == null");

        for (final Glyph glyph : glyphs) {
            final String ascii = glyph.getAscii();
            // A repeated string keeps the last glyph in the map. The extra copy in the pattern is
            // harmless.
            glyphMap.put(ascii, glyph);
            asciis.add(ascii);
        }

        // Checked before building the pattern, so deleteCharAt never runs on an empty builder.
        if (asciis.isEmpty()) {
            throw new IllegalArgumentException("Your GlyphProvider must at least have one mapper with at least one glyph.");
        }

        // sort, so longer asciis will be tried to be replaced first
        Collections.sort(asciis, STRING_LENGTH_COMPARATOR);

        // build pattern that will match all asciis
        final StringBuilder builder = new StringBuilder(GUESSED_TOTAL_PATTERN_LENGTH);
        for (int i = 0, size = asciis.size(); i < size; i++) {
            final String ascii = asciis.get(i);
            // Quoted so characters like '(' or '*' match literally.
            builder.append(Pattern.quote(ascii));
            builder.append('|');
        }
        builder.deleteCharAt(builder.length() - 1);
        // Regex alternation takes the first alternative that matches. Because longer strings come
        // first, ":)" wins over ":" when both are defined.
        glyphPattern = Pattern.compile(builder.toString());
    }

    /**
     * After this, every lookup throws IllegalStateException until init is called again.
     */
    public void destroy() {
        release();
        glyphMap.clear();
        glyphMapper = null;
        glyphPattern = null;
        glyphReplacer = null;
    }

    public void release() {
        for (Glyph g : glyphMap.values()) {
            g.destroy();
        }
    }

    /**
     * Finds all glyphs inside the given spannable and sets a {@link GlyphSpan} instead.
     *
     * @param context The context used for the {@link GlyphSpan}.
     * @param text    The spannable to glyphify.
     * @param size    You can set the GlyphSpan size which defines how to glyphify the text.
     */
    public void replaceWithImages(Context context, Spannable text, float size, float sizeTab) {
        verifyInstalled();
        glyphReplacer.replaceWithImages(context, text, size, sizeTab, DEFAULT_GLYPH_REPLACER);
    }

    @Nullable
    Glyph findGlyph(@NonNull CharSequence text) {
        verifyInstalled();
        return glyphMap.get(text.toString());
    }

    /**
     * Finds all glyph occurrences and returns a corresponding list of {@link GlyphRange}s.
     *
     * @param printable The text in which to find the ranges.
     * @return A list of glyph ranges, one for each glyph in the given text.
     */
    @NonNull
    public List<GlyphRange> findAllGlyphs(@Nullable CharSequence printable) {
        verifyInstalled();

        final List<GlyphRange> glyphRanges = new ArrayList<>();
        // Null or empty text returns an empty list. Matches come back in order and never overlap.
        if (!TextUtils.isEmpty(printable)) {
            final Matcher matcher = glyphPattern.matcher(printable);
            while (matcher.find()) {
                CharSequence text = printable.subSequence(matcher.start(), matcher.end());

                Glyph glyph = findGlyph(text);

                if (glyph != null) {
                    glyphRanges.add(new GlyphRange(matcher.start(), matcher.end(), glyph));
                }
            }
        }
        return glyphRanges;
    }

    public void verifyInstalled() {
        if (glyphMapper == null) {
            throw new IllegalStateException(
                    "Please init an GlyphProvider through the GlyphManager.init() method first.");
        }
    }

    @NonNull
    private static <T> T checkNotNull(final T reference, final Object errorMessage) {
        if (reference == null) {
            throw new NullPointerException(String.valueOf(errorMessage));
        }
        return reference;
    }

    /**
     * An instance field, because it calls this manager's findAllGlyphs. It is set during
     * construction, before init can run.
     */
    private final GlyphReplacer DEFAULT_GLYPH_REPLACER = new GlyphReplacer() {
        @Override
        public void replaceWithImages(Context context, Spannable spannable, float size, float sizeTab, GlyphReplacer defaultReplacer) {
            final GlyphSpan[] existingSpans = spannable.getSpans(0, spannable.length(), GlyphSpan.class);
            final List<Integer> existingSpanPositions = new ArrayList<>(existingSpans.length);

            for (GlyphSpan existingSpan : existingSpans) {
                // Records existing span starts so repeated calls on the same text do not stack
                // spans.
                existingSpanPositions.add(spannable.getSpanStart(existingSpan));
            }

            // search for all glyphs that are contained in the text and spannify them
            for (GlyphRange glyphRange : findAllGlyphs(spannable)) {
                // only set the spans if there were no previous spans at that position
                if (!existingSpanPositions.contains(glyphRange.start)) {
                    final GlyphSpan glyphSpan = new GlyphSpan(context, glyphRange.glyph, size);
                    // Inclusive-inclusive: text inserted at either edge becomes part of the span.
                    spannable.setSpan(glyphSpan, glyphRange.start, glyphRange.end, Spannable.SPAN_INCLUSIVE_INCLUSIVE);
                }
            }
        }

    };
}
