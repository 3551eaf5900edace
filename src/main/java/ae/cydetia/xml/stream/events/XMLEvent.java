/*
 * Accessors shared by all events: three boolean tests, an int, a Location, and methods returning
 * Characters, StartElement or EndElement.
 */
package ae.cydetia.xml.stream.events;

import ae.cydetia.xml.stream.Location;

/*
 * 事件對象的基礎接口；Characters、StartElement 與 EndElement 皆繼承此接口。
 */
public interface XMLEvent {
	boolean 三難();

	int 二難();

	EndElement 五難();

	boolean 四難();

	Characters 論脈有輕重();

	StartElement 論脈有陰陽之法();

	Location 論尺寸為脈之大要會();

	boolean 論太過不及等反常脈象();}
