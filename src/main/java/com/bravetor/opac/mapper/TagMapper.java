package com.bravetor.opac.mapper;

import com.bravetor.opac.domain.Tag;

import java.util.List;
import java.util.Map;

import org.apache.ibatis.annotations.Param;

/**
 * Per the docs, a null tagName in getTagList returns all of the reader's tags. The keys in
 * addBookToTag's map must match the names its statement reads.
 */
public interface TagMapper {

    /**
     * 获取读者标签
     *
     * @param rdid
     * @param tagName 为NULL获取全部
     * @return List<Tag>
     */
    List<Tag> getTagList(@Param("rdid") String rdid, @Param("tagName") String tagName);

    /**
     * 获取读者标签下的书籍列表
     *
     * @param rdid
     * @param tagName
     * @return
     */
    List<Tag> getBookListInTag(@Param("rdid") String rdid, @Param("tagName") String tagName);

    /**
     * 为读者新增自定义标签
     *
     * @param rdid
     * @param tagName
     * @return int
     */
    int addTag(@Param("rdid") String rdid, @Param("tagName") String tagName);

    /**
     * 为读者自定义标签下添加书籍
     *
     * @param hm Map<String, Object>
     * @return int
     */
    int addBookToTag(Map<String, Object> hm);

}
