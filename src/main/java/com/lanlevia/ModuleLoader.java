package com.lanlevia;

import com.lanlevia.bulletins.BulletinModule;
import com.lanlevia.common.modularity.Initializable;
import com.lanlevia.common.modularity.IModuleLoader;
import com.lanlevia.folio.FolioModule;
import com.lanlevia.forms.FormsModule;
import com.lanlevia.requiresattention.RequiresAttentionModule;
import com.lanlevia.visits.VisitsModule;

import java.util.ArrayList;
import java.util.List;

/**
 * The app's feature modules, bound as IModuleLoader by the startup's ModuleLoadingTask. Each module
 * resolves the service registry when it is constructed, so they are created here, on load, after
 * the container is built.
 */
public class ModuleLoader implements IModuleLoader {
    @Override
    public List<Initializable> load() {
        List<Initializable> modules = new ArrayList<Initializable>();
        modules.add(new FormsModule());
        modules.add(new VisitsModule());
        modules.add(new FolioModule());
        modules.add(new BulletinModule());
        modules.add(new RequiresAttentionModule());
        return modules;
    }
}
