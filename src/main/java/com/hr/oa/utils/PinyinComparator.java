package com.hr.oa.utils;

import com.threeti.teamlibrary.net.UserModel;

import java.util.Comparator;

public class PinyinComparator implements Comparator<UserModel> {

	@Override
	public int compare(UserModel o1, UserModel o2) {
		// "@" always sorts before other letters and "#" after them. Other entries, and two entries
		// under the same one of these, order by pinyin. Neither getter may return null.
		if (o1.getLetter().equals("@") && !o2.getLetter().equals("@") || o2.getLetter().equals("#") && !o1.getLetter().equals("#")) {    
            return -1;    
        } else if (o1.getLetter().equals("#") && !o2.getLetter().equals("#") || o2.getLetter().equals("@") && !o1.getLetter().equals("@")){    
            return 1;    
        } else {    
            return o1.getPinyin().compareTo(o2.getPinyin());    
        }   
	}

}
