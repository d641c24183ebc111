/*
 * Supplies the bulletin schema's entity classes by adding BulletinData and PayloadData to the
 * collection that DbSchema passes in.
 */
package com.lanlevia.bulletins;

import com.lanlevia.bulletins.entities.BulletinData;
import com.lanlevia.bulletins.entities.PayloadData;
import com.lanlevia.core.data.DbSchema;

import java.util.List;

public class BulletinSchema extends DbSchema {

	@Override
	protected void internalGetClasses(List<Class<?>> collection) {
		collection.add(BulletinData.class);
		collection.add(PayloadData.class);
	}

}
