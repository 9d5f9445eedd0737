/*
 * Pairs a skill's numeric ID with its name; both are fixed at construction, since there are no
 * setters.
 */
package com.evratec.saggezza.saggezzaemployeemanager;

public class Skill {
    private int skillID;
    private String skill;

    public Skill(int skillID, String skill){
        this.skillID = skillID;
        this.skill = skill;
    }

    public int getSkillID() {
        return skillID;
    }

    public String getSkill() {
        return skill;
    }
}
