// Stand-in for IndexableRecyclerView (me.yokeyword.indexablerv), which no registry here serves: an entry of an
// IndexableLayout, grouped by the first letter of its index field.
package me.yokeyword.indexablerv;

public interface IndexableEntity {

    String getFieldIndexBy();

    void setFieldIndexBy(String indexField);

    void setFieldPinyinIndexBy(String pinyin);
}
