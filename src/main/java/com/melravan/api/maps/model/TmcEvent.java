/*
 * Turns a raw traffic-event string plus a coordinate into an event object. The constructor stores
 * longitude and latitude, then parseTmcEvent fills the type code, its description and icon name
 * from two parallel lookup tables, and the free-text description. Dates and road name are never
 * set by parsing; only their setters fill them. The setters change single fields and do not keep
 * the type code, description and icon name in step.
 */
package com.melravan.api.maps.model;

import java.util.Date;

public class TmcEvent {

	/**
	 * 0-未知
	 * 1-交通事故
	 * 2-火灾
	 * 3-障碍物
	 * 4-道路施工
	 * 5-道路封闭
	 * 6-交通管制
	 * 7-道路拥堵
	 * 8-道路积水
	 * 9-道路结冰
	 * 10-恶劣天气
	 * 11-道路塌方
	 * 12-车辆故障
	 * 13-抛锚
	 * 14-违法行驶
	 * 15-行人上路
	 * 16-道路破损
	 */
	public static final String[] eventTypeDesArray = new String[] { "未知", "交通事故", "火灾", "障碍物", "道路施工", "道路封闭", "交通管制", "道路拥堵", "道路积水", "道路结冰",
			"恶劣天气", "道路塌方", "车辆故障", "抛锚", "违法行驶", "行人上路", "道路破损" };

	/**
	 * Parallel to eventTypeDesArray: both hold 17 entries, and parseTmcEvent uses one index into
	 * both, so an entry added to one needs an entry at the same position in the other.
	 */
	public static final String[] iconNamesArray = new String[] { "icon_event_unknown", "icon_event_accident", "icon_event_fire", "icon_event_obstacle",
			"icon_event_construction", "icon_event_closed", "icon_event_control", "icon_event_jam", "icon_event_water", "icon_event_ice", "icon_event_weather",
			"icon_event_landslide", "icon_event_breakdown", "icon_event_stalled", "icon_event_violation", "icon_event_pedestrian", "icon_event_damage" };

	/**
	 * 事件发生日期(天)
	 */
	private Date startDate;

	/**
	 * 事件截止日期(天)
	 */
	private Date endDate;

	/**
	 * 事件类型（参考类别说明）
	 */
	private int eventType = -1;

	/**
	 * 事件类型中文描述
	 */
	private String eventTypeDes = "";

	/**
	 * 实时路况事件描述
	 */
	private String eventDescription;

	/**
	 * 路况图标ID字符串（根据不同事件类型指定了默认的icon）
	 */
	private String eventIconIdString;

	/**
	 * 路名
	 */
	private String roadName;

	/**
	 * 经度
	 */
	private double longitude;

	/**
	 * 纬度
	 */
	private double latitude;

	/**
	 * Parsing runs last, after the coordinates are stored; it only touches type, description and
	 * icon fields.
	 */
	public TmcEvent(String tmcEventSrc, double longitude, double latitude) {
		super();
		this.longitude = longitude;
		this.latitude = latitude;
		parseTmcEvent(tmcEventSrc);
	}

	/**
	 * 解析路况事件源
	 */
	private void parseTmcEvent(String tmcEventSrc) {
		// With no source text, eventType stays -1, eventTypeDes stays "" and the icon name and
		// description stay null.
		if (tmcEventSrc == null || tmcEventSrc.length() == 0) {
			return;
		}
		// Splits on a literal '+' (the backslashes escape it for the regex). Trailing empty parts
		// are dropped by split, so "4+" yields one part and no description.
		String[] tmcEventStrArray = tmcEventSrc.split("\\+");
		String eventTypeStr = tmcEventStrArray.length > 0 ? tmcEventStrArray[0].trim() : "";
		try {
			// Example "4+a+b": eventType 4, text and icon at index 4 ("icon_event_construction"),
			// description "b"; the middle part "a" is ignored.
			eventType = Integer.parseInt(eventTypeStr);
			if (eventType >= 0 && eventType < eventTypeDesArray.length) {
				eventTypeDes = eventTypeDesArray[eventType];
				eventIconIdString = iconNamesArray[eventType];
			} else {
				eventTypeDes = eventTypeDesArray[0];
				eventIconIdString = iconNamesArray[0];
			}
		} catch (NumberFormatException e) {
			/*
			 * 无法解析时按0－未知事件处理
			 */
			eventType = 0;
			eventTypeDes = eventTypeDesArray[eventType];
			eventIconIdString = iconNamesArray[eventType];
		}
		if (tmcEventStrArray.length > 1) {
			// Only the last part is used as the description, trimmed.
			eventDescription = tmcEventStrArray[tmcEventStrArray.length - 1].trim();
		}
	}

	/**
	 * 事件发生日期 有可能为null
	 */
	public Date getStartDate() {
		return startDate;
	}

	/**
	 * 事件发生日期 有可能为null
	 */
	public void setStartDate(Date startDate) {
		this.startDate = startDate;
	}

	/**
	 * 事件截至日期 有可能为null
	 */
	public Date getEndDate() {
		return endDate;
	}

	/**
	 * 事件截至日期 有可能为null
	 */
	public void setEndDate(Date endDate) {
		this.endDate = endDate;
	}

	/**
	 * 事件类型
	 */
	public int getEventType() {
		return eventType;
	}

	/**
	 * 事件类型
	 */
	public void setEventType(int eventType) {
		this.eventType = eventType;
	}

	/**
	 * 事件类型中文描述 有可能为null
	 */
	public String getEventTypeDes() {
		return eventTypeDes;
	}

	/**
	 * 事件类型中文描述 有可能为null
	 */
	public void setEventTypeDes(String eventTypeDes) {
		this.eventTypeDes = eventTypeDes;
	}

	/**
	 * 事件中文描述 有可能为null
	 */
	public String getEventDescription() {
		return eventDescription;
	}

	/**
	 * 事件中文描述 有可能为null
	 */
	public void setEventDescription(String eventDescription) {
		this.eventDescription = eventDescription;
	}

	/**
	 * 事件icon的名字id 有可能为null
	 */
	public String getEventIconIdString() {
		return eventIconIdString;
	}

	/**
	 * 事件icon的名字id 有可能为null
	 */
	public void setEventIconIdString(String eventIconIdString) {
		this.eventIconIdString = eventIconIdString;
	}

	/**
	 * 路名 有可能为null
	 */
	public String getRoadName() {
		return roadName;
	}

	/**
	 * 路名 有可能为null
	 */
	public void setRoadName(String roadName) {
		this.roadName = roadName;
	}

	/**
	 * 经度
	 */
	public double getLongitude() {
		return longitude;
	}

	/**
	 * 经度
	 */
	public void setLongitude(double longitude) {
		this.longitude = longitude;
	}

	/**
	 * 纬度
	 */
	public double getLatitude() {
		return latitude;
	}

	/**
	 * 纬度
	 */
	public void setLatitude(double latitude) {
		this.latitude = latitude;
	}
}
