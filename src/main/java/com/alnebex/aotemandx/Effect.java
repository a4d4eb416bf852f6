/*
 * Plays sprite animations from a shared static list of int[] records, and runs scripted effect
 * groups that add, remove and time those records. addEffect appends a record whose slots are
 * addressed by the EFT_ constants. drawEffect counts down each record's delay, advances its frames
 * by their per-frame durations and hands each visible frame to Tools for drawing, then loops,
 * decrements or drops the record via sub. runEffectGroup steps one tick counter per group and
 * executes each script row whose time equals it, so all timing is measured in calls rather than
 * clock time.
 */
package com.alnebex.aotemandx;

import java.util.Vector;

public final class Effect {
	/**
	 * Slot indices into each int[] in EffectV; the addEffect overloads build their arrays in
	 * exactly this order, so a change here must be matched there.
	 */
	public static final byte EFT_X=0;
	public static final byte EFT_Y=1;
	public static final byte EFT_INDEX=2;
	public static final byte EFT_TYPE=3;
	public static final byte EFT_TRANS=4;
	public static final byte EFT_LEVEL=5;
	public static final byte EFT_FRAME=6;
	public static final byte EFT_COUNT=7;
	public static final byte EFT_DELFLAG=8;
	public static final byte EFT_DELAY=9;
	public static final byte EFT_TIME=10;
	public static final byte EFT_DEGREES=11;
	public static final byte EFT_SCALE=12;
	//特效组类别值
	public static final byte EFTGROUP_PILLARFOUNTAIN=0;
	public static final byte EFTGROUP_THUNDER=1;
	public static final byte EFTGROUP_PILLARBOMB=2;
	//特效值
	private static final byte EG_ADDCOMEFT=0;
	private static final byte EG_ADDSPEEFT=1;
	private static final byte EG_ADDGRAIN=2;
	private static final byte EG_REMOVEEFT=3;
	private static final byte EG_REMOVEGRAIN=4;
	private static final byte EG_BLINK=5;
	private static final byte EG_SHAKE=6;
	private static final byte EG_END=7;
	
	/**
	 * Active effect records, thirteen ints each, shared by drawEffect, addEffect and removeEff.
	 */
	public static Vector<int[]> EffectV=new Vector<int[]>();
	/**
	 * Group records of six ints: x, y, tick, script type, mirror flag, draw level.
	 */
	public static Vector EffectGroupV=new Vector();
	
	//图片ID
	static short imgID = 0;
	
	//播放完一轮后：循环、减少次数或移除
	private static int sub(int[] temp,int i) {
		// Returns the index the caller must continue from: i-1 after a removal, so the caller's
		// i++ lands on the element that shifted into slot i. A count of -1 loops forever; a count
		// of 2 replays once, then reaches 0 and is removed.
		if(temp[EFT_COUNT]==-1) {
			temp[EFT_INDEX]=0;
		} else {
			--temp[EFT_COUNT];
			if(temp[EFT_COUNT]==0) {
				Effect.EffectV.removeElementAt(i);
				--i;
			} else {
				temp[EFT_INDEX]=0;
			}
		}
		return i;
	}
	
	//绘制特效
	public static void drawEffect() {
		for(int i=0;i<EffectV.size();i++) {
			int[] temp=EffectV.elementAt(i);
			// A delay keeps the record undrawn for that many calls before frame 0 starts.
			if(temp[EFT_DELAY]>0) {
				temp[EFT_DELAY]--;
				continue;
			}
			//正式绘制部分
			short id=(short)temp[EFT_TYPE];
			byte[][] data=Data.effectMotionData[id][0];
			// Past the last motion row, an EFT_TIME larger than the row count keeps the record
			// alive but undrawn, one index step per call, until the index reaches that time.
			if(temp[EFT_INDEX]>=data.length) {
				if(++temp[EFT_INDEX]>=temp[EFT_TIME]) {
					i=sub(temp,i);
				}
			}else{
				//绘制部分
				imgID = id;
				if(Tools.getImage(3,imgID)==null){
					// i-- keeps the element that shifts into this slot from being skipped.
					EffectV.removeElementAt(i--);
					continue;
				}
				int drawLevel = temp[EFT_LEVEL];
				int curIndex = Tools.getMotionValue(data[temp[EFT_INDEX]],0);
				// Motion columns: 0 clip index, 1 transform, 2 frame duration, 3 and 4 plain and
				// mirrored x offset, 5 y offset; offsets are negated. A mirror flag of 1 toggles
				// the lowest bit of the transform.
				byte trans = (byte)(Tools.getMotionValue(data[temp[EFT_INDEX]],1)^(temp[EFT_TRANS]==1?1:0));
				int tx = Tools.getMotionValue(data[temp[EFT_INDEX]],3)*-1;
				int txMirrored = Tools.getMotionValue(data[temp[EFT_INDEX]],4)*-1;
				int ty = Tools.getMotionValue(data[temp[EFT_INDEX]],5)*-1;
				int offsetX = 0;
				int offsetY = 0;
				float scale = temp[EFT_SCALE]/100f;
				if(Data.effectClipData[id]==null) {
					
					Tools.addImage(3,imgID,temp[EFT_X]+(temp[EFT_TRANS]==0?tx:txMirrored),temp[EFT_Y]+ty,(byte)2,trans,drawLevel);
				} else if(Data.effectFrameData[id]==null) {
					// Keeps the scaled clip centred: width 100 at 50% gives offsetX (100-50)/2 =
					// 25, height 40 gives offsetY -(40-20)/2 = -10. Overloads without scalePercent
					// store 0, which skips this.
					if(scale > 0f) {
						int[] clip =Tools.changeClipData(Data.effectClipData[id][curIndex]);
						offsetX = (clip[2]-clip[2]*temp[EFT_SCALE]/100)/2;
						offsetY = -(clip[3]-clip[3]*temp[EFT_SCALE]/100)/2;
					}
					Tools.addImage(3,imgID,temp[EFT_X]+(temp[EFT_TRANS]==0?tx:txMirrored)+offsetX,temp[EFT_Y]+ty+offsetY,0,scale,scale,Data.effectClipData[id][curIndex],(byte)2,trans,drawLevel,new int[]{temp[EFT_DEGREES], temp[EFT_X], temp[EFT_Y]});
				} else {
					Tools.addFrame(3,imgID,Data.effectFrameData[id],Data.effectClipData[id],temp[EFT_X]+(temp[EFT_TRANS]==0?tx:txMirrored),temp[EFT_Y]+ty,curIndex,trans!=0,(byte)2,drawLevel,0,0f,new int[]{temp[EFT_DEGREES], temp[EFT_X], temp[EFT_Y]});
				}
				// EFT_FRAME starts at 0, so the first call on each frame loads its duration from
				// column 2; three rows of duration 2 with EFT_TIME 0 take six calls per cycle.
				if(temp[EFT_FRAME]<=0) {
					temp[EFT_FRAME]=Tools.getMotionValue(data[temp[EFT_INDEX]],2);
				}
				if(--temp[EFT_FRAME]<=0) {
					// Math.max lets EFT_TIME stretch a cycle past the last row but never shorten
					// it.
					if(++temp[EFT_INDEX]>=Math.max(temp[EFT_TIME],data.length)) {
						i=sub(temp,i);
					}
				}
			}
		}
	}
	
	//加入特效
	public static void addEffect(int x,int y,int type,int mirror,int drawLevel) {
		// Defaults: play once, delete flag -1, no delay, no hold time, rotation and scale 0.
		addEffect(x, y, type, mirror, drawLevel, 1, -1, 0, 0);
	}
	public static void addEffect(int x,int y,int type,int mirror,int drawLevel,int count,int delflag,int delay,int time) {
		EffectV.addElement(new int[]{x,y,0,type,mirror,drawLevel,0,count,delflag,delay,time,0,0});
	}
	//加入特效 增加了旋转角度 rotateDegrees 和缩放比例 scalePercent %
	public static void addEffect(int x,int y,int type,int rotateDegrees, int scalePercent,int mirror,int drawLevel) {
		// Rotation and scale come before mirror here but last in the long overload.
		addEffect(x, y, type, mirror, drawLevel, 1, -1, 0, 0, rotateDegrees, scalePercent);
	}
	public static void addEffect(int x,int y,int type,int mirror,int drawLevel,int count,int delflag,int delay,int time,int rotateDegrees, int scalePercent) {
		EffectV.addElement(new int[]{x,y,0,type,mirror,drawLevel,0,count,delflag,delay,time,rotateDegrees, scalePercent});
	}
	//清除组合特效
	public static void removeEff(int flag) {
		// Walks backwards so removals never shift unvisited elements; records still in their delay
		// are removed too.
		for(int i=EffectV.size()-1;i>=0;--i) {
			if(EffectV.elementAt(i)[EFT_DELFLAG]==flag) {
				EffectV.removeElementAt(i);
			}
		}
	}
	
	//加入组合特效
	public static void addEffectGroup(int x,int y,int type,int mirror,int drawLevel) {
		// The tick starts at 0, so rows timed 0 fire on the next runEffectGroup call.
		EffectGroupV.addElement(new int[]{x,y,0,type,mirror,drawLevel});
	}
	//运行组合特效
	public static void runEffectGroup() {
		for(int i=0;i<EffectGroupV.size();i++) {
			int[] temp=(int[])EffectGroupV.elementAt(i);
			short[][] es=Data.effectGroupScript[temp[3]];
			boolean isMir=temp[4]==1;
			int drawLevel=temp[5];
			for(int j=0;j<es.length;j++) {
				int order=es[j][0];
				int frameTime=es[j][1];	//帧时间
				// Rows fire only on the exact tick, so a row timed after the group's EG_END row
				// never runs.
				if(temp[2]==frameTime) {
					//指定帧数的时候才执行
					switch(order) {
					case EG_ADDCOMEFT:
						// Mirroring negates the row's x offset and XORs its mirror flag, so a row
						// with flag 1 in a mirrored group plays unmirrored; column 6 is added to
						// the group's draw level.
						addEffect(temp[0]+es[j][3]*(isMir?-1:1),temp[1]+es[j][4],es[j][2],(es[j][5]==1^isMir)?1:0,es[j][6]+drawLevel);
						break;
					case EG_ADDSPEEFT:
						addEffect(temp[0]+es[j][3]*(isMir?-1:1),temp[1]+es[j][4],es[j][2],(es[j][5]==1^isMir)?1:0,es[j][6]+drawLevel,es[j][7],es[j][8],es[j][9],es[j][10]);
						break;
					case EG_ADDGRAIN:
						break;
					case EG_REMOVEEFT:
						// Column 2 is matched against the delete flag that EG_ADDSPEEFT rows set
						// from column 8.
						removeEff(es[j][2]);
						break;
					case EG_REMOVEGRAIN:
						break;
					case EG_BLINK:
						//屏幕闪烁
						Engine.setScreenFlash(es[j][3],es[j][2]);
						break;
					case EG_SHAKE:
						//屏幕震动
						Engine.shakeTime=es[j][2];
						Engine.shakeWave=es[j][3];
						break;
					case EG_END:
						//当次特效组结束
						EffectGroupV.removeElementAt(i);
						--i;
						break;
					default:
							
					}
				}
			}
			temp[2]++;
		}
	}
	
}
