/*
 * Supplies the current user's username under USERNAME, followed by one pair for each user
 * attribute, for use in text field substitution.
 */
package com.lanlevia.common;

import com.lanlevia.common.service.IUserService;
import com.lanlevia.core.NameValuePair;
import com.lanlevia.shell.data.UserAttributeData;

import java.util.ArrayList;
import java.util.List;

import di.ServiceLocator;

public class UserNameValueProvider implements NameValueSource {
	
	public List<NameValuePair> get() {
        // The service is looked up on every call, so the pairs reflect the user at that moment.
        IUserService userService = ServiceLocator.getDefault().getInstance(IUserService.class);
        List<NameValuePair> nameValues = new ArrayList<NameValuePair>();
        nameValues.add(new NameValuePair("USERNAME", userService.getUser().getCredentials().getUsername()));
        ArrayList<UserAttributeData> userAttributes = userService.getUserAttributes();
        // When there are no attributes, only the USERNAME pair is returned.
        if (userAttributes == null) return nameValues;
        for(UserAttributeData userAttribute : userAttributes) {
            // Each attribute name gets a "TM_" prefix, so an attribute REGION with the value North
            // becomes TM_REGION=North. Duplicate names give duplicate pairs.
            nameValues.add(new NameValuePair("TM_" + userAttribute.getAttributeName(), userAttribute.getValue()));
        }
        return nameValues;
	}
}
