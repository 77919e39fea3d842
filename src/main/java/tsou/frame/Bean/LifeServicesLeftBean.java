package tsou.frame.Bean;

/**
 * 生活服务左侧Bean
 *
 */
public class LifeServicesLeftBean {
	public String name;	// 左侧显示文本
	public boolean isCheck;	// 是否被选中
}
