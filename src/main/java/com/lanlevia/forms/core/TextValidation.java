/*
 * Validates a text element's value against its mask regular expression once the base element
 * checks pass, and adds a formatted error message when the value does not match.
 */
package com.lanlevia.forms.core;

import com.lanlevia.R;
import com.lanlevia.core.SettingsHolder;

import java.util.regex.Pattern;

public class TextValidation
  extends ElementValidation<TextElement>
{
  private boolean matchExpression(StringBuilder builder, String value, String mask, String maskExample, String validationMessage)
  {
    boolean valid = true;
    // Pattern.matches needs the whole value to match, so a mask of [0-9]{3} accepts 123 but
    // rejects 1234.
    if (!Pattern.matches(mask, value))
    {
      valid = false;
      builder.append(String.format(validationMessage, new Object[] { maskExample }));
    }
    return valid;
  }
  
  @Override
  protected boolean validate(TextElement element, Object value, MessageCollection errors)
  {
    if (super.validate(element, value, errors))
    {
      String text = null;
      if (value != null) {
        text = value.toString();
      }
      if ((element.getMask() != null) && (element.getMask().length() != 0))
      {
        // An optional element left null or empty passes without any mask check; a mandatory one is
        // still matched against the mask.
        if ((!element.isMandatory()) && ((text == null) || (text.length() == 0))) {
          return true;
        }
        StringBuilder builder = new StringBuilder();
        boolean success = matchExpression(builder, text, element.getMask(), element.getMaskExample(), SettingsHolder.getSettings().getString(R.string.forms_core_validation_text_mask_message));
        if (!success)
        {
          // The base message naming the rejected text is put in front of the mask message that
          // shows the example.
          builder.insert(0, String.format(SettingsHolder.getSettings().getString(R.string.forms_core_validation_text_base_message), new Object[] { text }));
          errors.add(MessageHelper.createMessage(builder));
        }
        return success;
      }
      return true;
    }
    return false;
  }
}
