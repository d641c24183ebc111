/*
 * Turns a filled-in form response into a JSON tree for printing by letting the response drive a
 * visitor over itself. The visitor writes the form's name and date at the root and adds one object
 * per element, keyed by its reference. Group elements become arrays, and each element inside a
 * group goes into the array's last object. The element's exact class selects how its answer is
 * written, and signatures are rendered to PNG files in the print file store's path.
 */
package com.lanlevia.forms.printing;

import android.content.Context;

import com.google.gson.JsonArray;
import com.google.gson.JsonElement;
import com.google.gson.JsonObject;
import com.lanlevia.common.ui.DateFormatter;
import com.lanlevia.core.StringUtils;
import com.lanlevia.forms.SignatureRenderer;
import com.lanlevia.forms.core.AnswerOption;
import com.lanlevia.forms.core.DateTimeElement;
import com.lanlevia.forms.core.ElementResponse;
import com.lanlevia.forms.core.FormResponse;
import com.lanlevia.forms.core.GroupElementResponse;
import com.lanlevia.forms.core.GroupInstanceResponse;
import com.lanlevia.forms.core.IAnswer;
import com.lanlevia.forms.core.IVisitor;
import com.lanlevia.forms.core.ListElement;
import com.lanlevia.forms.core.MultiSelectAnswer;
import com.lanlevia.forms.core.MultiSelectElement;
import com.lanlevia.forms.core.MultipleChoiceElement;
import com.lanlevia.forms.core.SignatureElement;
import com.lanlevia.printing.PrintFileStore;
import com.lanlevia.printing.PrintJsonBuilder;

import java.io.File;
import java.util.Calendar;
import java.util.Date;
import java.util.HashMap;
import java.util.List;
import java.util.UUID;

public class FormPrintDataBuilder {
    private final Context context;

    public FormPrintDataBuilder(Context context) {
        this.context = context;
    }

    /**
     * The store path is taken before the walk because signature images are written there during
     * it, and the returned builder is the one the visitor filled.
     */
    public PrintJsonBuilder build(FormResponse formResponse, PrintFileStore fileStore) {
        PrintJsonBuilder result = new PrintJsonBuilder();
        formResponse.accept(new FormPrintVisitor(result, fileStore.getPath(), this.context));
        return result;
    }

    /**
     * visit(FormResponse) must run before any other visit, because every other visit looks up the
     * root under the empty key in parents.
     */
    private class FormPrintVisitor implements IVisitor {
        private final Context context;
        private final PrintJsonBuilder printData;
        private final String cachePath;
        /**
         * Lookup is by exact runtime class, so a subclass of a mapped element type falls back to
         * the default builder.
         */
        private HashMap<Class<?>, ElementBuilder> builders = new HashMap<>();
        private final ElementBuilder signatureBuilder = new ElementBuilder() {

            @Override
            public void build(PrintJsonBuilder data, ElementResponse element) {
                // Writes the rendered PNG's file name, or an empty string when the signature
                // answer is empty.
                data.addString("Value", createSignatureImage(element));
            }
        };
        private final ElementBuilder multipleChoiceBuilder = new ElementBuilder() {

            @Override
            public void build(PrintJsonBuilder data, ElementResponse element) {
                // Value is written first, and ValueText is added only when a selected option
                // exists.
                defaultBuilder.build(data, element);
                AnswerOption value = (AnswerOption) element.getAnswer().getValue();
                if (value == null) {
                    return;
                }

                data.addString("ValueText", value.getText());
            }
        };
        private final ElementBuilder multiSelectBuilder = new ElementBuilder() {

            @Override
            public void build(PrintJsonBuilder data, ElementResponse element) {
                defaultBuilder.build(data, element);

                // For each answer, the first option whose answer string matches case-insensitively
                // adds one Value/ValueText object. For example, answers "A" and "x" against
                // options "a" and "b" yield a single entry for option "a", and Values stays an
                // empty array when nothing matches.
                JsonArray array = new JsonArray();
                MultiSelectAnswer answers = (MultiSelectAnswer) element.getAnswer();
                MultiSelectElement type = (MultiSelectElement) element.getElement();
                List<AnswerOption> options = type.getOptions();
                if (answers != null) {
                    for (IAnswer answer : answers) {

                        for (AnswerOption answerOption : options) {
                            if (answerOption.getAnswer().equalsIgnoreCase(answer.getAsString())) {

                                PrintJsonBuilder value = new PrintJsonBuilder();
                                value.addString("Value", answerOption.getAnswer());
                                value.addString("ValueText", answerOption.getText());

                                array.add(value.getJsonObject());
                                break;
                            }
                        }
                    }
                }

                data.add("Values", array);
            }
        };
        private final ElementBuilder dateTimeBuilder = new ElementBuilder() {

            @Override
            public void build(PrintJsonBuilder data, ElementResponse element) {
                // Falls back to the display value when the answer string is empty or the value
                // isn't a Calendar; otherwise the Calendar's time is formatted by the element's
                // display type.
                if (StringUtils.isEmpty(element.getAnswer().getAsString())
                        || !(element.getAnswer().getValue() instanceof Calendar)) {

                    defaultBuilder.build(data, element);
                    return;
                }

                DateTimeElement type = (DateTimeElement) element.getElement();
                data.addString("Value", format(type, ((Calendar) element.getAnswer().getValue()).getTime()));
            }
        };
        /**
         * Used for any element class missing from builders, and called first by the
         * multiple-choice and multi-select builders.
         */
        private final ElementBuilder defaultBuilder = new ElementBuilder() {

            @Override
            public void build(PrintJsonBuilder data, ElementResponse element) {
                data.addString("Value", element.getAnswer().getDisplayValue());
            }
        };
        /**
         * Maps the empty key to the root object and each group reference to its array of
         * instances; a later group with the same reference replaces the earlier entry.
         */
        private HashMap<String, JsonElement> parents = new HashMap<>();

        public FormPrintVisitor(PrintJsonBuilder printData, String cachePath, Context context) {
            this.printData = printData;
            this.cachePath = cachePath;
            this.context = context;

            builders.put(SignatureElement.class, signatureBuilder);
            builders.put(MultipleChoiceElement.class, multipleChoiceBuilder);
            builders.put(MultiSelectElement.class, multiSelectBuilder);
            builders.put(ListElement.class, multipleChoiceBuilder); // the default builder does not add ValueText
            builders.put(DateTimeElement.class, dateTimeBuilder);
        }

        private void addAnswer(PrintJsonBuilder data, ElementResponse element) {
            Class<?> clazz = element.getElement().getClass();
            ElementBuilder builder = builders.get(clazz);
            if (builder == null) {
                builder = defaultBuilder;
            }

            builder.build(data, element);
        }

        /**
         * Each call writes a new file named by a random UUID plus .png under cachePath and returns
         * only the name, not the full path.
         */
        private String createSignatureImage(ElementResponse element) {
            if (StringUtils.isEmpty(element.getAnswer().getAsString())) {
                return "";
            }

            SignatureRenderer renderer = new SignatureRenderer();
            File output = new File(cachePath, UUID.randomUUID().toString() + ".png");
            renderer.renderToFile(element.getAnswer().getValue(), output.getAbsolutePath());
            return output.getName();
        }

        private String format(DateTimeElement type, Date value) {
            switch (type.getDisplayType()) {
                case Date:
                    return DateFormatter.formatDate(value);
                case Time:
                    return DateFormatter.formatTime(value);
                case DateTime:
                    return DateFormatter.formatDateTime(value, false);
            }

            // Display types other than the three handled produce an empty string.
            return "";
        }

        @Override
        public void visit(FormResponse formResponse) {
            printData.addString("Name", formResponse.getForm().getIdentity().getReference());
            printData.addDate("Date", formResponse.getDate());
            // Registering the root under the empty key is what lets element and group visits find
            // it.
            parents.put("", printData.getJsonObject());
        }

        @Override
        public void visit(ElementResponse element) {
            // Top-level elements attach to the root, while an element inside a group attaches to
            // the last object in that group's array, so the group's instance must already have
            // been visited.
            JsonElement parent = parents.get("").getAsJsonObject();

            if (!(element.getContext() instanceof FormResponse)) {
                String parentRef = ((ElementResponse) element.getContext()).getElement().getIdentity().getReference();
                parent = parents.get(parentRef);
                if (parent.isJsonArray()) {
                    JsonArray arr = parent.getAsJsonArray();
                    parent = arr.get(arr.size() - 1).getAsJsonObject();
                }
            }

            // The element's object holds Text plus whatever its builder writes and is stored on
            // the parent under the element's reference, so a repeated reference in one parent
            // replaces the earlier object.
            PrintJsonBuilder element1 = new PrintJsonBuilder();
            element1.addString("Text", element.getQuestionText());

            addAnswer(element1, element);

            ((JsonObject) parent).add(element.getElement().getIdentity().getReference(), element1.getJsonObject());
        }

        @Override
        public void visit(GroupElementResponse element) {
            JsonObject parent = parents.get("").getAsJsonObject();
            // A nested group resolves its parent as elements do, taking the latest instance object
            // when the parent entry is an array.
            if (!(element.getContext() instanceof FormResponse)) {
                String parentRef = ((ElementResponse) element.getContext()).getElement().getIdentity().getReference();
                JsonElement parentEl = parents.get(parentRef);
                if (parentEl.isJsonArray()) {
                    JsonArray arr = parentEl.getAsJsonArray();
                    parent = (JsonObject) arr.get(arr.size() - 1);
                }
                if (parentEl.isJsonObject()) {
                    parent = parentEl.getAsJsonObject();
                }
            }

            // The empty array is both attached to the parent and registered under the group's
            // reference, so instance visits and child elements reach the same array.
            JsonArray array = new JsonArray();
            String reference = element.getElement().getIdentity().getReference();
            parent.add(reference, array);

            parents.put(reference, array);
        }

        @Override
        public void visit(GroupInstanceResponse element) {
            // Appends a fresh object for this instance, and later elements of the group land in it
            // because they pick the array's last entry.
            String reference = element.getElement().getIdentity().getReference();
            JsonArray parent = (JsonArray) parents.get(reference);
            parent.add(new JsonObject());
        }

    }

    private interface ElementBuilder {
        void build(PrintJsonBuilder data, ElementResponse element);
    }
}
