/*
 * Holds one ride result's id, name, time, taxi, member, origin and destination as strings, with a
 * getter and setter for each field and no checks on the values.
 */
package com.welvalin.o2a;

public class RowItem {
 
    private String pName;  
    private String pTime;
    private String pFrom;
    private String pTo;
    private String pTaxi;
    private String pMember;
    private String pId;
 
    /**
     * Takes arguments in the order id, name, time, taxi, member, from, to, which differs from the
     * field order, so callers must pass them in that order; nulls are stored as given.
     */
    public RowItem(String id, String name,String time, String taxi, String member, String from, String to) {
        this.pName = name;
        this.pTime = time;
        this.pTaxi = taxi;
        this.pMember = member;
        this.pFrom = from;
        this.pTo = to;
        this.pId = id;
    }
   public String getName() {
        return pName;
    }
    public String getTime() {
        return pTime;
    }  
    public String getTaxi() {
        return pTaxi;
    }  
    public String getMember() {
        return pMember;
    }
    public String getFrom() {
        return pFrom;
    }
    public String getTo() {
        return pTo;
    }
    public String getId() {
        return pId;
    }
   public void setName(String name) {
        this.pName = name;
    }
       public void setTime(String time) {
        this.pTime = time;
    }
          public void setTaxi(String taxi) {
        this.pTaxi = taxi;
    }
   public void setMember(String member) {
        this.pMember = member;
    }
   public void setFrom(String from) {
        this.pFrom = from;
    }
     public void setTo(String to) {
        this.pTo = to;
    }
     public void setId(String id) {
        this.pId = id;
    }
  
}
