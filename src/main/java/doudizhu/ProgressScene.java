package doudizhu;

// 切换场景时显示的读取画面
public abstract class ProgressScene extends BaseScene
{
    public abstract void setProgress(int progress);

    public abstract int getProgress();
}
