/*
 * Reply record that splits into one Userinfo and a list of Student entries, as in the layout the
 * class comment shows. Both nested types are static, so they need no outer instance. They are also
 * Serializable, so the whole object graph can go through Java serialization along with the
 * Serializable Resp.
 */
package com.zentalix.zb.http.vo;

import java.io.Serializable;
import java.util.ArrayList;
import java.util.List;

/**
 * 当前用户的个人信息，家长账号还有其孩子的列表：
 * &lt;record&gt;&lt;userinfo .../&gt;&lt;students&gt;&lt;Student .../&gt;...&lt;/students&gt;&lt;/record&gt;
 */
public class MyschoolgroupResp extends Resp {

    private Userinfo userinfo;
    /**
     * Starts as an empty list, so getStudents returns null only after setStudents is given null.
     * setStudents replaces the list whole rather than appending to it.
     */
    private List<Student> students = new ArrayList<Student>();

    /** 没有用户信息时为null。 */
    public Userinfo getUserinfo() {
        return userinfo;
    }

    public List<Student> getStudents() {
        return students;
    }

    public void setStudents(List<Student> students) {
        this.students = students;
    }

    /**
     * 用户信息。
     */
    public static class Userinfo implements Serializable {
        private String username;//姓名
        private String user_role;//角色名称
        /**
         * Uses the same codes as ImeiloginResp.usertype, and 0 is also the value when it is never
         * set.
         */
        private int user_type;//0学校,1年级,2班级,3家长
        /**
         * schoolid and classid are ints, 0 until set. SchoolGroupListReq.setSchoolid takes a
         * String, so passing one to the other needs a conversion such as String.valueOf.
         */
        private int schoolid;
        private String schoolname;
        private String gradename;
        private int classid;
        private String classname;

        public String getUsername() {
            return username;
        }

        public void setUsername(String username) {
            this.username = username;
        }

        public String getUser_role() {
            return user_role;
        }

        public void setUser_role(String user_role) {
            this.user_role = user_role;
        }

        public int getUser_type() {
            return user_type;
        }

        public void setUser_type(int user_type) {
            this.user_type = user_type;
        }

        public int getSchoolid() {
            return schoolid;
        }

        public void setSchoolid(int schoolid) {
            this.schoolid = schoolid;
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

        public int getClassid() {
            return classid;
        }

        public void setClassid(int classid) {
            this.classid = classid;
        }

        public String getClassname() {
            return classname;
        }

        public void setClassname(String classname) {
            this.classname = classname;
        }
    }

    /**
     * 家长账号的一个孩子。
     */
    public static class Student implements Serializable {
        private String studentname;
        private String schoolname;
        private String gradename;
        private int classid;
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

        public int getClassid() {
            return classid;
        }

        public void setClassid(int classid) {
            this.classid = classid;
        }

        public String getClassname() {
            return classname;
        }

        public void setClassname(String classname) {
            this.classname = classname;
        }
    }
}
