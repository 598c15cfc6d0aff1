/*
 * Room DAO interface declaring no methods, so Room generates no queries.
 */
package com.gj.basemodule.db.b;

import androidx.room.Dao;

@Dao
public interface AtUserMessageDao {
}
