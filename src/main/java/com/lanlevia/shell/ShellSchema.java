package com.lanlevia.shell;

import com.lanlevia.core.data.DbSchema;
import com.lanlevia.shell.data.ApplicationActionData;
import com.lanlevia.shell.data.ApplicationData;
import com.lanlevia.shell.data.DeviceApplicationVersionData;
import com.lanlevia.shell.data.SolutionData;
import com.lanlevia.shell.data.SolutionUserData;
import com.lanlevia.shell.data.UserAttributeData;

import java.util.List;

/**
 * The shell's tables: settings, solutions, their applications and actions, user attributes and the
 * registered app version. Registered by DatabaseSchemaTask.
 */
public class ShellSchema extends DbSchema {
    @Override
    protected void internalGetClasses(List<Class<?>> list) {
        list.add(SolutionData.class);
        list.add(SolutionUserData.class);
        list.add(ApplicationData.class);
        list.add(ApplicationActionData.class);
        list.add(UserAttributeData.class);
        list.add(DeviceApplicationVersionData.class);
        // The settings the start reads (Guardian heartbeat, home) before the first sync fills them.
        list.add(com.lanlevia.core.configuration.SettingData.class);
    }
}
