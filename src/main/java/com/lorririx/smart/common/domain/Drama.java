/*
 * Serializable, cloneable model of one show: its metadata, a list of episode items, the source
 * sites with a per-site browser mode list, and optional part durations. Most members are plain
 * accessors. The logic lies in getBrowserSwich and isPlayableByBf, which read the switch value for
 * the current site from sites_mode, and in setSubItemMap, which derives sorted per-part durations
 * as a side effect. isPositiveSequence and changeSequence inspect and reorder dramaItemArrayList
 * using the numeric part of its first two items. clone copies the name lists, the site list and
 * the episode list, so a copy can be reordered without touching the original.
 */
package com.lorririx.smart.common.domain;

import com.lorririx.smart.domain.DramaBrowserItem;
import com.lorririx.smart.domain.DramaItem;
import com.lorririx.smart.domain.DramaVideosItem;
import com.lorririx.smart.domain.SubItem;

import java.io.Serializable;
import java.util.ArrayList;
import java.util.Collections;
import java.util.HashMap;
import java.util.Map;

public class Drama implements Serializable,Cloneable{

    private static final long serialVersionUID = 1L;
    
    private boolean isHasData = true;//是否还有数据, 用做标志

    private String id;
    private String title;
    private String desc;
    private String seq;
    private String type;
    private int total;
    private String has;
    private String sites;
    private long clicks;
    private Double score;
    private long duration;
    private int finish;
    private String actors; // 演员表list
    
    private ArrayList<String> actors_name; // 演员名称
    private String year;
    private ArrayList<String> area_name; // 地区
    private ArrayList<String> style_name; //类别
    private String total_score;
    private String update_time;
    private String directors; // 导演ID
    private ArrayList<String> directors_name; // 导演名称
    
    private String last_seq;
    private String channelType; // 1 Movie channel 2 Tvplay channel 3 Comic channel
    
    /**
     * Starts empty rather than null, but the full constructor and the setter can replace it with
     * null, and both isPositiveSequence and changeSequence check for that.
     */
    private ArrayList<DramaItem> dramaItemArrayList = new ArrayList<DramaItem>(); //剧集列表
    /**
     * Unlike dramaItemArrayList it starts null and clone does not copy it, so a clone shares this
     * list with the original.
     */
    private ArrayList<DramaItem> holderDramaItemArrayList = null;
    private ArrayList<String> siteArrayList = new ArrayList<String>(); //站点ID列表
    private String curSite; // 当前站点ID
    private String cover_url; // 海报
    
    private String[] new_seqs; // 更新数组
    private ArrayList<DramaBrowserItem> sites_mode; 
    private ArrayList<Long> unsavable_seqs;
    private String update_tip;

    private HashMap<Integer, SubItem> subItemMap;
    private ArrayList<Integer> partDurationArray;
    private boolean isFromUlike; //是否从猜你喜欢看中跳转
    private String pageUrl;
    private String topicId;
    private int definition;
    private int threeD;
    private boolean isTopVideo = false; // 是否是短视频
    private ArrayList<HomeShortVideoItem> shortVideoList;
    private ArrayList<DramaVideosItem> videos = new ArrayList<DramaVideosItem>(); // 短视频
    private boolean isAlbumFlag = true; //false:不是专辑视频
    private int danmaku = 0;//弹幕 1=>有   0=>无
    private int barrage = 0;//点赞 1=>有   0=>无
    
    public Drama(){
        
    }
    
    /**
     * Stores every argument by reference without copying the lists or the array, so null arguments
     * replace the empty default lists. isHasData keeps its default true, and fields that are not
     * parameters, such as subItemMap, pageUrl and barrage, keep their defaults.
     */
    public Drama(String id, String title, String desc, String seq, String type, int total,
			String has, String sites, long clicks, Double score, long duration, int finish, String actors, 
			ArrayList<String> actors_name, String year, ArrayList<String> area_name, ArrayList<String> style_name,String total_score, 
			String update_time, String directors, ArrayList<String> directors_name,String last_seq, String channelType, 
			ArrayList<DramaItem> dramaItemArrayList, ArrayList<String> siteArrayList, String curSite, String cover_url, 
			String new_seqs[], ArrayList<DramaBrowserItem> sites_mode, ArrayList<Long> unsavable_seqs, String update_tip,
			ArrayList<DramaVideosItem> videos, int danmaku) {
		super();
		this.id = id;
		this.title = title;
		this.desc = desc;
		this.seq = seq;
		this.type = type;
		this.total = total;
		this.has = has;
		this.sites = sites;
		this.clicks = clicks;
		this.score = score;
		this.duration = duration;
		this.finish = finish;
		this.actors = actors;
		this.actors_name = actors_name;
		this.year = year;
		this.area_name = area_name;
		this.style_name = style_name;
		this.total_score = total_score;
		this.update_time = update_time;
		this.directors = directors;
		this.directors_name = directors_name;
		this.last_seq = last_seq;
		this.channelType = channelType;
		this.dramaItemArrayList = dramaItemArrayList;
		this.siteArrayList = siteArrayList;
		this.curSite = curSite;
		this.cover_url = cover_url;
		this.new_seqs = new_seqs;
		this.sites_mode = sites_mode;
		this.unsavable_seqs = unsavable_seqs;
		this.update_tip = update_tip;
		this.videos = videos;
		this.danmaku = danmaku;
	}
    
    public String getUpdate_tip() {
		return update_tip;
	}

	public void setUpdate_tip(String update_tip) {
		this.update_tip = update_tip;
	}
	
	public boolean isFromUlike() {
		return isFromUlike;
	}

	public void setFromUlike(boolean isFromUlike) {
		this.isFromUlike = isFromUlike;
	}

	public String getPageUrl() {
		return pageUrl;
	}

	public void setPageUrl(String pageUrl) {
		this.pageUrl = pageUrl;
	}



	public String getId() {
		return id;
	}

	public void setId(String id) {
		this.id = id;
	}

	public String getTitle() {
		return title;
	}

	public void setTitle(String title) {
		this.title = title;
	}

	public String getDesc() {
        return desc;
    }

    public void setDesc(String desc) {
        this.desc = desc;
    }

    public String getSeq() {
        return seq;
    }

    public void setSeq(String seq) {
        this.seq = seq;
    }

    public String getType() {
        return type;
    }

    public void setType(String type) {
        this.type = type;
    }

    public boolean isHasData() {
        return isHasData;
    }

    public void setHasData(boolean isHasData) {
        this.isHasData = isHasData;
    }

    public int getTotal() {
        return total;
    }

    public void setTotal(int total) {
        this.total = total;
    }

    public String getHas() {
        return has;
    }

    public void setHas(String has) {
        this.has = has;
    }

    public String getSites() {
        return sites;
    }

    public void setSites(String sites) {
        this.sites = sites;
    }

    public long getClicks() {
        return clicks;
    }

    public void setClicks(long clicks) {
        this.clicks = clicks;
    }

	public Double getScore() {
		return score;
	}

	public void setScore(Double score) {
		this.score = score;
	}

	public long getDuration() {
        return duration;
    }

    public void setDuration(long duration) {
        this.duration = duration;
    }

    /**
     * Only the stored value 1 counts as finished; any other number reads as false.
     */
    public boolean isFinish() {
        return finish == 1;
    }

    public void setFinish(int finish) {
        this.finish = finish;
    }

    public String getActors() {
        return actors;
    }

    public void setActors(String actors) {
        this.actors = actors;
    }

    public ArrayList<String> getActors_name() {
        return actors_name;
    }

    public void setActors_name(ArrayList<String> actors_name) {
        this.actors_name = actors_name;
    }

    public String getYear() {
        return year;
    }

    public void setYear(String year) {
        this.year = year;
    }

    public ArrayList<String> getArea_name() {
        return area_name;
    }

    public void setArea_name(ArrayList<String> area_name) {
        this.area_name = area_name;
    }

	public ArrayList<String> getStyle_name() {
        return style_name;
    }

    public void setStyle_name(ArrayList<String> style_name) {
        this.style_name = style_name;
    }
    public String getTotal_score() {
        return total_score;
    }

    public void setTotal_score(String total_score) {
        this.total_score = total_score;
    }
    public String getUpdate_time() {
        return update_time;
    }

    public void setUpdate_time(String update_time) {
        this.update_time = update_time;
    }
    public String getDirectors() {
        return directors;
    }

    public void setDirectors(String directors) {
        this.directors = directors;
    }

    public ArrayList<String> getDirectors_name() {
        return directors_name;
    }

    public void setDirectors_name(ArrayList<String> directors_name) {
        this.directors_name = directors_name;
    }

    public String getLast_seq() {
        return last_seq;
    }

    public void setLast_seq(String last_seq) {
        this.last_seq = last_seq;
    }

    public String getChannelType() {
        return channelType;
    }

    public void setChannelType(String channelType) {
        this.channelType = channelType;
    }
    
    public ArrayList<DramaItem> getDramaItemArrayList() {
        return dramaItemArrayList;
    }

    public void setDramaItemArrayList(ArrayList<DramaItem> dramaItemArrayList) {
        this.dramaItemArrayList = dramaItemArrayList;
    }

    public ArrayList<DramaItem> getHolderDramaItemArrayList() {
        return holderDramaItemArrayList;
    }

    public void setHolderDramaItemArrayList(ArrayList<DramaItem> holderDramaItemArrayList) {
        this.holderDramaItemArrayList = holderDramaItemArrayList;
    }

    public ArrayList<String> getSiteArrayList() {
        return siteArrayList;
    }

    public void setSiteArrayList(ArrayList<String> siteArrayList) {
        this.siteArrayList = siteArrayList;
    }
    
    public String getCurSite() {
        return curSite;
    }

    public void setCurSite(String curSite) {
        this.curSite = curSite;
    }

    /**
     * The accessors use camel case even though the field is cover_url.
     */
    public String getCoverUrl() {
    	return cover_url;
    }
    
    public void setCoverUrl(String cover_url) {
    	this.cover_url = cover_url;
    }
    
    public String[] getNew_seqs() {
		return new_seqs;
	}
    
    /**
     * Returns null, not an empty list, when new_seqs is null or has no entries; otherwise it
     * returns a new list with the same strings in array order, so changes to the list do not reach
     * the array.
     */
    public ArrayList<String> getNew_seqList(){
    	ArrayList<String> list = null;
    	if (new_seqs != null && new_seqs.length > 0) {
    		list = new ArrayList<String>();
			for (int i = 0; i < new_seqs.length; i++) {
				list.add(new_seqs[i]);
			}
		}
    	return list;
    }

	public void setNew_seqs(String new_seqs[]) {
		this.new_seqs = new_seqs;
	}
	
	public ArrayList<DramaBrowserItem> getSites_mode() {
		return sites_mode;
	}
	
	public void setSites_mode(ArrayList<DramaBrowserItem> sites_mode) {
		this.sites_mode = sites_mode;
	}

	public ArrayList<Long> getUnsavable_seqs() {
		return unsavable_seqs;
	}
	
	public void setUnsavable_seqs(ArrayList<Long> unsavable_seqs) {
		this.unsavable_seqs = unsavable_seqs;
	}
	
	/**
	 * Returns the switch value of the first sites_mode entry whose site equals curSite, and 0 when
	 * either is null or no entry matches; with curSite "5" and entries for sites "3" and "5", the
	 * second entry's value is returned.
	 */
	public int getBrowserSwich() {
		int swiches = 0;
		if (sites_mode != null && curSite != null) {
			for (DramaBrowserItem dramaBrowserItem : sites_mode) {
				if(curSite.equals(dramaBrowserItem.getSite())) {
					int btSwich = dramaBrowserItem.getSwitches();
					swiches = btSwich;
					break;
				}
			}
		}		
		return swiches;
	}


    /**
     * super.clone copies every field by reference. The blocks below then give the copy new string
     * lists, a new site list and an episode list rebuilt from each item's own clone. sites_mode,
     * videos, new_seqs, subItemMap and the remaining references stay shared with the original, and
     * the catch path returns null.
     */
    @Override
    public Drama clone() {
        Drama drama = null;
        try {
            drama = (Drama) super.clone();
            if (actors_name != null) {
                // ArrayList.clone gives a new list holding the same String references, which is
                // enough here because strings cannot be changed.
                drama.actors_name = (ArrayList<String>) actors_name.clone();
            }

            if(area_name != null){
                drama.area_name = (ArrayList<String>) area_name.clone();
            }

            if(style_name != null) {
                drama.style_name = (ArrayList<String>) style_name.clone();
            }
            if(directors_name != null) {
                drama.directors_name = (ArrayList<String>) directors_name.clone();
            }
            if(dramaItemArrayList != null) {
                ArrayList<DramaItem> list = new ArrayList<DramaItem>();
                for (DramaItem item : dramaItemArrayList) {
                    // Each item is copied through its own clone, so a null entry in the list
                    // throws a NullPointerException here.
                    DramaItem newItem = item.clone();
                    list.add(newItem);
                }
                drama.dramaItemArrayList = list;
            }
            if(siteArrayList != null) {
                drama.siteArrayList = (ArrayList<String>) siteArrayList.clone();
            }
           
        } catch (CloneNotSupportedException e) {
            e.printStackTrace();
        }
        return drama;
    }
    
    /**
     * partDurationArray is rebuilt only when the map has more than one entry; for null, empty or
     * single-entry maps the previous array is left as it was, while the map itself is always
     * stored.
     */
    public void setSubItemMap(HashMap<Integer, SubItem> subItemMap) {
    	if (subItemMap != null && subItemMap.size() > 1) {
    		partDurationArray = new ArrayList<Integer>();
    		ArrayList<Integer> keyList = new ArrayList<Integer>();
    		for (Map.Entry<Integer, SubItem> entry : subItemMap.entrySet()) {
    			keyList.add(entry.getKey());
    		}
    		// HashMap iteration order is unspecified, so the keys are sorted to put durations in
    		// ascending key order; keys 2, 0, 1 with durations 30.5, 12.25, 20 give 12250, 20000,
    		// 30500.
    		Collections.sort(keyList);
    		for (Integer index : keyList) {
    			SubItem subItem = subItemMap.get(index);
    			// Null values are skipped, so the array can hold fewer entries than the map has
    			// keys, and its positions then no longer line up with the keys.
    			if (subItem != null) {
    				int times = (int)(subItem.getSubDuration() * 1000.0);
    				partDurationArray.add(times);
    			}
    		}
    	}
		this.subItemMap = subItemMap;
	}
	
	public ArrayList<Integer> getPartDurationArray() {
		return partDurationArray;
	}

	public HashMap<Integer, SubItem> getSubItemMap() {
		return subItemMap;
	}
	

	/**
	 * Switch values 1, 2 and 3 mean not playable; every other value, including the 0 that
	 * getBrowserSwich returns when no site matches, means playable.
	 */
	public boolean isPlayableByBf() {
	    boolean isPlayable = false;
	    int swich = getBrowserSwich();
	    switch (swich) {
            case 1:
            case 2:
            case 3:
                isPlayable = false;
                break;
            default:
                isPlayable = true;
                break;
        }
	    return isPlayable;
	}

	/**
	 * 判断剧集是否是正序
	 */
	public boolean isPositiveSequence() {
		boolean isCorrect = true;
		ArrayList<DramaItem> dramaItemList = getDramaItemArrayList();
        
        // Fewer than two items show no direction, so the answer is false.
        if (dramaItemList == null || dramaItemList.size() < 2) {
            return false;
        }
        DramaItem firstItem = dramaItemList.get(0);
        DramaItem secondItem = dramaItemList.get(1);
        
		if (firstItem != null && secondItem != null) {
			// Only the first two items are compared, by their part parsed as a long: parts 3 then
			// 4 give true, and 4 then 3 give false. A part that is not a number makes
			// Long.parseLong throw NumberFormatException.
			isCorrect = Long.parseLong(firstItem.getPart()) < Long.parseLong(secondItem.getPart());
		}else {
			isCorrect = false;
		}
		return isCorrect;
	}

	/**
	 * Items in state New or NewAndHistory are moved ahead of all other items, the other items come
	 * out in the reverse of their current order, and the field is replaced by the new list.
	 */
	public void changeSequence(){
        ArrayList<DramaItem> dramaItemList = getDramaItemArrayList();
        
        ArrayList<DramaItem> reverseList = new ArrayList<DramaItem>();
        ArrayList<DramaItem> newList = new ArrayList<DramaItem>();
        boolean isNoOrder = false;
        boolean isHasThemeSong = false;
        // For channel types "2" and "3", a trailing theme-song item is removed in place, which
        // also changes the list the field still points to. This keeps it out of the reordering and
        // out of the numeric part comparison, and it is re-added at the end further down.
        if (("2".equals(channelType) || "3".equals(channelType)) && dramaItemList != null && dramaItemList.size() > 0) {
    		DramaItem lastDrama = dramaItemList.get(dramaItemList.size() -1);
    		if (lastDrama != null && lastDrama.isThemeSong()) {
    			isHasThemeSong = true;
    			dramaItemList.remove(dramaItemList.size() -1);
			}
		}
        
        if (dramaItemList != null && dramaItemList.size() > 1) {
        	DramaItem firstItem = dramaItemList.get(0);
        	DramaItem secondItem = dramaItemList.get(1);
        	if (firstItem != null && secondItem != null) {
        		// isNoOrder is true when the first part is smaller than the second, meaning the
        		// list is ascending; with fewer than two items it stays false.
        		isNoOrder = Long.parseLong(firstItem.getPart())  < Long.parseLong(secondItem.getPart());
			}
		}
        for (int i = 0; dramaItemList != null && i < dramaItemList.size(); i++) {
        	// Walks the list from its last item to its first.
        	DramaItem item = dramaItemList.get(dramaItemList.size() -i -1);
        	if (item.getPlayState() == DramaItem.PlayState.New || item.getPlayState() == DramaItem.PlayState.NewAndHistory) {
        		// Because the walk runs backwards, appending reverses the new items, while
        		// inserting at the front keeps their original order. Ascending parts 1,2,3,4 with
        		// 3 and 4 new give reverseList 4,3 and newList 2,1, so the result is 4,3,2,1.
        		// Descending parts 4,3,2,1 with 4 and 3 new give 4,3 and 1,2, so the result is
        		// 4,3,1,2.
        		if (isNoOrder) {
        			reverseList.add(item);
				}else {
					reverseList.add(0, item);
				}
			}else {
				newList.add(item);
			}
		}
        newList.addAll(0,reverseList);
        if (isHasThemeSong) {
        	// A fresh item replaces the removed theme song, so only its fixed part label and theme
        	// flag carry over and no other data from the removed item is copied.
        	DramaItem lastItem = new DramaItem();
        	lastItem.setPart("歌曲");
        	lastItem.setIsThemeSong(true);
    		newList.add(lastItem);
		}
        setDramaItemArrayList(newList);
	}

    public String getTopicId() {
        return topicId;
    }

    public void setTopicId(String topicId) {
        this.topicId = topicId;
    }

    public int getDefinition() {
        return definition;
    }

    public void setDefinition(int definition) {
        this.definition = definition;
    }

    public int getThreeD() {
        return threeD;
    }

    public void setThreeD(int threeD) {
        this.threeD = threeD;
    }

	public boolean isTopVideo() {
		return isTopVideo;
	}

	public void setIsTopVideo(boolean isTopVideo) {
		this.isTopVideo = isTopVideo;
	}
	
	public ArrayList<HomeShortVideoItem> getShortVideoList() {
		return shortVideoList;
	}

	public void setShortVideoList(ArrayList<HomeShortVideoItem> shortVideoList) {
		this.shortVideoList = shortVideoList;
	}

	public ArrayList<DramaVideosItem> getVideos() {
		return videos;
	}

	public void setVideos(ArrayList<DramaVideosItem> videos) {
		this.videos = videos;
	}

	public boolean isAlbumFlag() {
		return isAlbumFlag;
	}

	public void setAlbumFlag(boolean isAlbumFlag) {
		this.isAlbumFlag = isAlbumFlag;
	}

	public int getDanmaku() {
		return danmaku;
	}

	public void setDanmaku(int danmaku) {
		this.danmaku = danmaku;
	}
	
	public int getBarrage() {
		return barrage;
	}

	public void setBarrage(int barrage) {
		this.barrage = barrage;
	}

	@Override
    public String toString() {
	    
        // Only the id, the text fields, seq and the two feature flags are printed; the episode
        // list and site data are left out.
        return "Drama [id=" + id + ", title=" + title + ", desc=" + desc + ", seq=" + seq + ", danmaku=" + danmaku + ", barrage=" + barrage + "]";
    }
}
