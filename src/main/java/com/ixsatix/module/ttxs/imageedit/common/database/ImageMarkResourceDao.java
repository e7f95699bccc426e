/*
 * Declares the operations on image mark resource rows: lookups by category type, paged queries by
 * category type or function type, lookups by type, user and category id, single and bulk inserts,
 * an update by type and user, and deletes by type, by type and mark id, or by a given list of
 * beans.
 */
package com.ixsatix.module.ttxs.imageedit.common.database;

import com.ixsatix.module.ttxs.imageedit.bean.ImageMarkResourceBean;

import java.util.List;

public interface ImageMarkResourceDao {
  List<ImageMarkResourceBean> queryByType(String categoryType);

  List<ImageMarkResourceBean> queryPage(String categoryType, int page, int pageSize);

  List<ImageMarkResourceBean> queryRecentPage(String functionType, int page, int pageSize);

  List<ImageMarkResourceBean> queryByTypeAndCategory(String categoryType, int userId, String categoryId);

  void insert(ImageMarkResourceBean bean);

  void insertAll(List<ImageMarkResourceBean> beans);

  void updateByType(String categoryType, int userId);

  void deleteByType(String categoryType);

  void deleteByTypeAndId(String categoryType, int markId);

  void deleteAll(List<ImageMarkResourceBean> beans);
}
