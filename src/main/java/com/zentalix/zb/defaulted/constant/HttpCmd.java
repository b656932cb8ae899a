/*
 * Lists the commands the client can send. For every constant, getValue gives its name with the
 * first letter capitalised, e.g. backup_ab gives Backup_ab and mediaserverList gives
 * MediaserverList.
 */
package com.zentalix.zb.defaulted.constant;

/**
 * The server's commands; each value also names its reply handler,
 * com.zentalix.zb.http.xmlhandler.&lt;value&gt;ResponseXmlHandler.
 */
public enum HttpCmd {
    getbaseinfo("Getbaseinfo"),
    showschoolinfo("Showschoolinfo"),
    login("Login"),
    imeilogin("Imeilogin"),
    validcode("Validcode"),
    validcodelogin("Validcodelogin"),
    validcodebindimei("Validcodebindimei"),
    findpwd("Findpwd"),
    editpwd("Editpwd"),
    myschoolgroup("Myschoolgroup"),
    queryaffichecount("Queryaffichecount"),
    querynotice("Querynotice"),
    querycontent("Querycontent"),
    sendaffiche("Sendaffiche"),
    schoolgrouplist("Schoolgrouplist"),
    querycard("Querycard"),
    uncardinfo("Uncardinfo"),
    sendsms("Sendsms"),
    smslist("Smslist"),
    backup_ab("Backup_ab"),
    userlinkinfo("Userlinkinfo"),
    devicelist("Devicelist"),
    mediaserverList("MediaserverList"),
    playable("Playable"),
    schoolauthority("Schoolauthority");

    /**
     * Kept apart from name(), so callers get the capitalised text without deriving it.
     */
    private final String value;

    HttpCmd(String value) {
        this.value = value;
    }

    public String getValue() {
        return value;
    }
}
