/*
 * Keeps video id and image label pairs in insertion order; findImage scans them linearly and
 * returns the first matching label, or an empty string when none matches.
 */
package org.quanenor;

import java.util.ArrayList;

public final class VideoInfoList {
    private ArrayList infoList;
    
    public VideoInfoList()
    {
        infoList = new ArrayList();
    }
    
    public final void addInfo(LookupEntry entry)
    {
        infoList.add(entry);
    }

    public final String findImage(int videoId)
    {
        for (int i = 0; i < infoList.size(); i++)
        {
            LookupEntry entry = (LookupEntry)infoList.get(i);
            if (entry.code == videoId)
                return entry.label;
        }
        return "";
    }
}
