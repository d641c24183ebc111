package com.lanlevia.core;

import android.graphics.Color;
import android.graphics.Typeface;
import android.text.SpannableString;
import android.text.Spanned;
import android.text.style.ForegroundColorSpan;
import android.text.style.StyleSpan;
import android.text.style.UnderlineSpan;

import com.lanlevia.forms.data.AttributedQuestion;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;
import java.util.Stack;

public class HtmlSpanFormatter {

    public static final String
            BOLD_START_TAG = "<b>",
            BOLD_END_TAG = "</b>";
    private static final String
            ITALIC_START_TAG = "<i>",
            ITALIC_END_TAG = "</i>",
            UNDERLINE_START_TAG = "<u>",
            UNDERLINE_END_TAG = "</u>",
            COLOR_START_TAG = "<span style=\"color: ",
            COLOR_END_TAG = "</span>",
            HEX_PATTERN = "^#([A-Fa-f0-9]{6})$";
    private static final int COLOR_TAG_LENGTH = 30;
    private static Map<String, Integer> tagLengths = new HashMap<>();
    private static Map<String, String> closingToOpeningTags = new HashMap<>();
    private static Map<String, Stack<OpenSpanTag>> openTagStacks = new HashMap<>();

    static {
        tagLengths.put(BOLD_START_TAG, BOLD_START_TAG.length());
        tagLengths.put(BOLD_END_TAG, BOLD_END_TAG.length());
        tagLengths.put(ITALIC_START_TAG, ITALIC_START_TAG.length());
        tagLengths.put(ITALIC_END_TAG, ITALIC_END_TAG.length());
        tagLengths.put(UNDERLINE_START_TAG, UNDERLINE_START_TAG.length());
        tagLengths.put(UNDERLINE_END_TAG, UNDERLINE_END_TAG.length());
        tagLengths.put(COLOR_START_TAG, COLOR_START_TAG.length());
        tagLengths.put(COLOR_END_TAG, COLOR_END_TAG.length());

        closingToOpeningTags.put(BOLD_END_TAG, BOLD_START_TAG);
        closingToOpeningTags.put(ITALIC_END_TAG, ITALIC_START_TAG);
        closingToOpeningTags.put(UNDERLINE_END_TAG, UNDERLINE_START_TAG);
        closingToOpeningTags.put(COLOR_END_TAG, COLOR_START_TAG);
    }

    // Builds a SpannableString from the input text and the collected spans.
    private static SpannableString buildSpannable(String input, List<OpenSpanTag> spans) {
        SpannableString spannable;
        spannable = new SpannableString(input);
        // Apply spans in reverse order of collection.
        for (int i = spans.size() - 1; i >= 0; i--)
            applySpan(spannable, spans.get(i));
        return spannable;
    }

    public static AttributedQuestion parseAttributed(String plainText) {
        final String CTL_END_TAG = "</";
        AttributedQuestion ret = new AttributedQuestion();
        // Store the first index of each tag match.
        String matchedTag;
        int startIndex;
        // Spans are added to this list to keep track of the order they are closed in.
        List<OpenSpanTag> spans = new ArrayList<>();

        if (StringUtils.isEmpty(plainText)) {
            ret.setAttributedString(new SpannableString(""));
            ret.setPlainText("");
            return ret;
        }

        // Reset the stacks of unclosed tags.
        resetOpenTags();

        for (int i = 0; i < plainText.length(); i++) {
            if (plainText.charAt(i) != '<') continue;
            // A possible match has been found.
            startIndex = i;
            // Find a known tag that starts at index i.
            matchedTag = findTagAt(plainText, startIndex, tagLengths);
            if (matchedTag == null) continue;
            // A matching tag has been found.
            if (matchedTag.contains(CTL_END_TAG)) {
                // The match is an end tag. We have found the closing tag for a span that may be open.
                // Always remove the tag, even if the corresponding start tag is not found.
                OpenSpanTag tag;
                // Check first that a span has actually been started.
                if (openTagStacks.get(closingToOpeningTags.get(matchedTag)).size() > 0) {
                    // This is the closing tag that we have been looking for. If the start tag has
                    // also been matched, retrieve the span from the tag stack.
                    tag = openTagStacks.get(closingToOpeningTags.get(matchedTag)).pop();
                    // Store the end of the span and add it to the collection awaiting application
                    tag.setEnd(startIndex);
                    spans.add(tag);
                }
                // Strip the tag; the index is stepped back below so the next character is not skipped.
                plainText = removeTag(plainText, startIndex, tagLengths.get(matchedTag));
            } else {
                // The match is a start tag. It is added to the stack so that the corresponding
                // end tag can be matched later.
                if (matchedTag.equals(COLOR_START_TAG)) {
                    // For span tags, extract and sanitize the color and add it to the tag for application
                    // when generating the span.
                    final int closeIndex = plainText.indexOf('>', startIndex);
                    final int colorTagLength = closeIndex < 0
                            ? Math.min(COLOR_TAG_LENGTH, plainText.length() - startIndex)
                            : closeIndex + 1 - startIndex;
                    String color = plainText.substring(startIndex, startIndex + colorTagLength);
                    openTagStacks.get(matchedTag).add(
                            new OpenSpanTag(startIndex, matchedTag, sanitizeColor(color))
                    );
                    // Remove it from the string in its entirety. The outer loop index is not updated.
                    plainText = removeTag(plainText, startIndex, plainText.substring(startIndex, startIndex + colorTagLength).length());
                } else {
                    // This is not a span tag.
                    // Add the tag to the stack. It may already be there - i.e. the same tag can be opened more than once.
                    openTagStacks.get(matchedTag).add(new OpenSpanTag(startIndex, matchedTag));
                    // Remove the tag from the string but do not increment the loop index.
                    plainText = removeTag(plainText, startIndex, tagLengths.get(matchedTag));
                }
            }
            i--;
        }
        // Tags that were never closed run to the end of the text.
        for (Stack<OpenSpanTag> stack : openTagStacks.values())
            spans.addAll(stack);
        ret.setAttributedString(
                (spans.size() == 0) ? new SpannableString(plainText) : buildSpannable(plainText, spans));
        ret.setPlainText(plainText);

        return ret;
    }

    private static String sanitizeColor(String colorTag) {
        String ret = colorTag.replace(COLOR_START_TAG, "")
                .replace(">", "")
                .replace("\"", "")
                .replace(";", "");
        return ret.matches(HEX_PATTERN) ? ret : "";
    }

    // Tests plainText starting at index, checking whether any of the keys of tags is present.
    private static String findTagAt(String plainText, int index, Map<String, Integer> tags) {
        int endIndex;
        for (String tag : tags.keySet()) {
            endIndex = index + tags.get(tag);
            if (endIndex > plainText.length()) continue;
            if (plainText.substring(index, endIndex).equals(tag))
                return tag;
        }
        return null;
    }

    // Clear down the open tag stacks with fresh ones.
    private static void resetOpenTags() {
        openTagStacks.put(BOLD_START_TAG, new Stack<OpenSpanTag>());
        openTagStacks.put(ITALIC_START_TAG, new Stack<OpenSpanTag>());
        openTagStacks.put(UNDERLINE_START_TAG, new Stack<OpenSpanTag>());
        openTagStacks.put(COLOR_START_TAG, new Stack<OpenSpanTag>());
    }

    private static String removeTag(String plainText, int index, int length) {
        return plainText.substring(0, index).concat(plainText.substring(index + length));
    }

    // Apply the specified span, using the start-, end- and tag-parameters stored against it.
    private static void applySpan(SpannableString spannable, OpenSpanTag tag) {
        int endIndex = tag.getEnd() == Integer.MIN_VALUE + 1 ? spannable.length() : tag.getEnd();
        switch (tag.getTag()) {
            case BOLD_START_TAG:
                spannable.setSpan(new StyleSpan(Typeface.BOLD), tag.getStart(), endIndex, Spanned.SPAN_EXCLUSIVE_EXCLUSIVE);
                break;
            case ITALIC_START_TAG:
                spannable.setSpan(new StyleSpan(Typeface.ITALIC), tag.getStart(), endIndex, Spanned.SPAN_EXCLUSIVE_EXCLUSIVE);
                break;
            case UNDERLINE_START_TAG:
                spannable.setSpan(new UnderlineSpan(), tag.getStart(), endIndex, Spanned.SPAN_EXCLUSIVE_EXCLUSIVE);
                break;
            case COLOR_START_TAG:
                // Colors must have previously been validated as valid hex color using HEX_PATTERN.
                if (!tag.getColor().equals(""))
                    spannable.setSpan(new ForegroundColorSpan(Color.parseColor(tag.getColor())),
                            tag.getStart(),
                            endIndex,
                            Spanned.SPAN_EXCLUSIVE_EXCLUSIVE
                    );
                break;
        }
    }

    private static class OpenSpanTag {
        int start, end = Integer.MIN_VALUE + 1;
        String tag;
        String color;

        OpenSpanTag(int start, String tag) {
            this.start = start;
            this.tag = tag;
        }

        OpenSpanTag(int start, String tag, String color) {
            this.start = start;
            this.tag = tag;
            this.color = color;
        }

        public String getColor() {
            return color;
        }

        public int getEnd(){
            return end;
        }

        int getStart() {
            return start;
        }

        String getTag() {
            return tag;
        }

        public void setEnd(int end) {
            this.end = end;
        }
    }
}
