/*
 * Groups up to five floor-area ranges of a building (one, two and three rooms, studio, and all)
 * and labels each one for display. Every getter writes a Chinese prefix plus the Room's range text
 * into that Room's description before returning it. getAllRoom collects the rooms that are present
 * and not empty, in a fixed order. Because the getters write into the Room objects themselves,
 * reading a room through its getter changes its description.
 */
package com.sohu.focus.apartment.model;

import java.io.Serializable;
import java.util.ArrayList;
import java.util.List;

public class Layout implements Serializable {
    private static final long serialVersionUID = -7471463072863755255L;

    private Room room_1 = null;
    private Room room_2 = null;
    private Room room_3 = null;
    private Room kaijian = null;
    private Room room_all = null;

    /**
     * Each call overwrites the description with the prefix and Room.toString; for example, min
     * "50" and max "80" gives "一居：50-80平米". Calling it repeatedly produces the same text.
     */
    public Room getRoom_1() {
        if (room_1 != null) {
            room_1.setDescription("一居：" + room_1.toString());
        }
        return room_1;
    }

    public void setRoom_1(Room room_1) {
        this.room_1 = room_1;
    }

    public Room getRoom_2() {
        if (room_2 != null) {
            room_2.setDescription("二居：" + room_2.toString());
        }
        return room_2;
    }

    public void setRoom_2(Room room_2) {
        this.room_2 = room_2;
    }

    public Room getRoom_3() {
        if (room_3 != null) {
            room_3.setDescription("三居：" + room_3.toString());
        }
        return room_3;
    }

    public void setRoom_3(Room room_3) {
        this.room_3 = room_3;
    }

    public Room getKaijian() {
        if (kaijian != null) {
            kaijian.setDescription("开间：" + kaijian.toString());
        }
        return kaijian;
    }

    public void setKaijian(Room kaijian) {
        this.kaijian = kaijian;
    }

    public Room getRoom_all() {
        if (room_all != null) {
            room_all.setDescription("全部：" + room_all.toString());
        }
        return room_all;
    }

    public void setRoom_all(Room room_all) {
        this.room_all = room_all;
    }

    /**
     * The order is one, two and three rooms, studio, then all. A room is skipped when it is null
     * or when Room.isEmpty is true, so the list can come back empty.
     */
    public List<Room> getAllRoom() {
        List<Room> roomList = new ArrayList<Room>();
        if (getRoom_1() != null && !getRoom_1().isEmpty()) {
            roomList.add(getRoom_1());
        }
        if (getRoom_2() != null && !getRoom_2().isEmpty()) {
            roomList.add(getRoom_2());
        }
        if (getRoom_3() != null && !getRoom_3().isEmpty()) {
            roomList.add(getRoom_3());
        }
        if (getKaijian() != null && !getKaijian().isEmpty()) {
            roomList.add(getKaijian());
        }
        if (getRoom_all() != null && !getRoom_all().isEmpty()) {
            roomList.add(getRoom_all());
        }
        return roomList;
    }

}
