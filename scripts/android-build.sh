#!/usr/bin/env bash
# 构建步骤：解开 AAR（classes.jar 与 libs/*.jar 进类路径），aapt 生成 R 与资源包，
# 写出 Robolectric 读取的 test_config.properties。由 Maven 的 generate-sources 阶段调用。
set -euo pipefail
base=$(cd "$(dirname "$0")/.." && pwd)
t="$base/target"
fw=/usr/share/android-framework-res/framework-res.apk
mkdir -p "$t/aar" "$t/classes" "$t/test-classes" "$t/generated-sources/r"
res_args=(-S "$base/src/main/res")
pkgs=(com.ralvotia.daidaihuo)
app_pkg=com.dordenor.daidaihuo
for scope in compile runtime test; do
  [ -d "$t/dependency/$scope" ] || continue
  case $scope in test) out="$t/test-classes";; *) out="$t/classes";; esac
  for aar in "$t/dependency/$scope"/*.aar; do
    [ -e "$aar" ] || continue
    name=$(basename "$aar" .aar); dir="$t/aar/$name"
    if [ ! -f "$dir/.stamp" ]; then
      rm -rf "$dir"; mkdir -p "$dir"
      unzip -qo "$aar" -d "$dir"
      for jar in "$dir/classes.jar" "$dir"/libs/*.jar; do
        [ -f "$jar" ] && unzip -qo "$jar" -d "$out" -x 'META-INF/*'
      done
      touch "$dir/.stamp"
    fi
    [ $scope = test ] && continue
    if [ -d "$dir/res" ] && [ -n "$(ls -A "$dir/res")" ]; then res_args+=(-S "$dir/res"); fi
    if [ ! -f "$dir/R.txt" ] || [ -s "$dir/R.txt" ]; then
      p=$(grep -o 'package="[^"]*"' "$dir/AndroidManifest.xml" | head -1 | cut -d'"' -f2)
      [ -n "$p" ] && [ "$p" != "$app_pkg" ] && pkgs+=("$p")
    fi
  done
done
extra=$(printf '%s\n' "${pkgs[@]}" | sort -u | paste -sd:)
aapt package -f -m --auto-add-overlay --no-version-vectors \
  -M "$base/src/main/AndroidManifest.xml" -I "$fw" "${res_args[@]}" \
  -J "$t/generated-sources/r" --extra-packages "$extra" -F "$t/daidaihuo.ap_"
cfg="$t/test-classes/com/android/tools"
mkdir -p "$cfg"
cat > "$cfg/test_config.properties" <<PROPS
android_merged_manifest=$base/src/main/AndroidManifest.xml
android_resource_apk=$t/daidaihuo.ap_
android_custom_package=$app_pkg
PROPS
