/*
 * One absent student from a reply: name, school, grade and class, all kept as text. A name the
 * reply leaves out stays null.
 */
package com.zentalix.zb.http.vo;

/**
 * 一个未到校的学生。
 */
public class UncardinfoResp extends Resp {

    private String studentname;
    private String schoolname;
    private String gradename;
    private String classname;

    public String getStudentname() {
        return studentname;
    }

    public void setStudentname(String studentname) {
        this.studentname = studentname;
    }

    public String getSchoolname() {
        return schoolname;
    }

    public void setSchoolname(String schoolname) {
        this.schoolname = schoolname;
    }

    public String getGradename() {
        return gradename;
    }

    public void setGradename(String gradename) {
        this.gradename = gradename;
    }

    public String getClassname() {
        return classname;
    }

    public void setClassname(String classname) {
        this.classname = classname;
    }
}
