/*
 * Data holder for one course-list entry. CourseRequestUtil fills it from the server's type, id,
 * companyid and title fields.
 */
package com.zalnotra.entity;

/**
 * 课件列表中的一项：type 为 "fileinfo" 是文件，其余是目录
 */
public class SearchCourseBean {

    private String type;
    private String id;
    private String companyid;
    private String title;
    /**
     * Not set from the server: it is local selection state that the adapter shows when its
     * select-all flag is off.
     */
    private boolean select;

    public String getType() {
        return type;
    }

    public void setType(String type) {
        this.type = type;
    }

    public String getId() {
        return id;
    }

    public void setId(String id) {
        this.id = id;
    }

    public String getCompanyid() {
        return companyid;
    }

    public void setCompanyid(String companyid) {
        this.companyid = companyid;
    }

    public String getTitle() {
        return title;
    }

    public void setTitle(String title) {
        this.title = title;
    }

    public boolean isSelect() {
        return select;
    }

    public void setSelect(boolean select) {
        this.select = select;
    }
}
