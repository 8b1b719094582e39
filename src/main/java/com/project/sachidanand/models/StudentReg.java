/*
 * Bundles a Students object, a StParent, a StGuardian and a TRoutes into one Parcelable, so a
 * whole registration can move between Android components in one Parcel.
 */
package com.project.sachidanand.models;

import android.os.Parcel;
import android.os.Parcelable;

public class StudentReg implements Parcelable {

    private Students students;
    private StParent stParent;
    private StGuardian stGuardian;
    private TRoutes routes;

    public StudentReg() {
    }


    /**
     * Reads the four nested objects in the order writeToParcel wrote them. readParcelable returns
     * null for a slot written as null, so any of the four may be absent after unparceling.
     */
    protected StudentReg(Parcel in) {
        students = in.readParcelable(Students.class.getClassLoader());
        stParent = in.readParcelable(StParent.class.getClassLoader());
        stGuardian = in.readParcelable(StGuardian.class.getClassLoader());
        routes = in.readParcelable(Transport.class.getClassLoader());
    }

    /**
     * writeParcelable stores each object's class name before its data and passes flags on to the
     * nested writers. All four types must implement Parcelable for these calls to compile.
     */
    @Override
    public void writeToParcel(Parcel dest, int flags) {
        dest.writeParcelable(students, flags);
        dest.writeParcelable(stParent, flags);
        dest.writeParcelable(stGuardian, flags);
        dest.writeParcelable(routes, flags);
    }

    @Override
    public int describeContents() {
        return 0;
    }

    public static final Creator<StudentReg> CREATOR = new Creator<StudentReg>() {
        @Override
        public StudentReg createFromParcel(Parcel in) {
            return new StudentReg(in);
        }

        @Override
        public StudentReg[] newArray(int size) {
            return new StudentReg[size];
        }
    };

    public Students getStudents() {
        return students;
    }

    public void setStudents(Students students) {
        this.students = students;
    }

    public StParent getStParent() {
        return stParent;
    }

    public void setStParent(StParent stParent) {
        this.stParent = stParent;
    }

    public StGuardian getStGuardian() {
        return stGuardian;
    }

    public void setStGuardian(StGuardian stGuardian) {
        this.stGuardian = stGuardian;
    }

    public TRoutes getRoutes() {
        return routes;
    }

    public void setRoutes(TRoutes routes) {
        this.routes = routes;
    }
}
