/*
 * Registers the bulletin feature: after the base registrations it adds the bulletin database
 * schema and binds IRequiresAttentionTranslator to RequiresAttentionTranslator.
 */
package com.lanlevia.bulletins;

import di.ServiceRegistry;

import com.lanlevia.bulletins.service.IRequiresAttentionTranslator;
import com.lanlevia.bulletins.service.RequiresAttentionTranslator;
import com.lanlevia.common.modularity.AbstractModule;

public class BulletinModule extends AbstractModule {

	@Override
	protected void registerServices(ServiceRegistry container) {
		super.registerServices(container);
		container.registerSchema(BulletinSchema.class);
		container.register(IRequiresAttentionTranslator.class, RequiresAttentionTranslator.class);
	}
}
