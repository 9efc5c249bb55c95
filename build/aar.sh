#!/usr/bin/env bash
# Unpacks the AARs that maven-dependency-plugin copied into target/aar, puts their classes into
# target/classes (Maven cannot compile against an .aar), and compiles src/main/res together with
# their res/ through Debian's aapt into target/resources.ap_ and R.java for each package.
set -euo pipefail
base=$(cd "$(dirname "$0")/.." && pwd)
t="$base/target"; aar="$t/aar"; gen="$t/generated-sources/r"
mkdir -p "$t/classes" "$gen"
# the first commit holds these packages' R
held=" androidx.cardview androidx.lifecycle.runtime androidx.lifecycle.viewmodel.savedstate "
res_args=(); pkgs=()
for f in "$aar"/*.aar "$aar"/*.jar; do
  n=$(basename "$f"); n=${n%.*}; d="$aar/$n"
  if [ ! -d "$d" ] || [ "$f" -nt "$d" ]; then
    rm -rf "$d"; mkdir -p "$d"
    case "$f" in
      *.aar) (cd "$d" && unzip -qo "$f")
             [ -f "$d/classes.jar" ] && (cd "$t/classes" && unzip -qo "$d/classes.jar" -x 'META-INF/*')
             [ -d "$d/res" ] && grep -rl '<id name=' "$d/res" | xargs -r sed -i -E 's#<id name="([^"]*)"[[:space:]]*/>#<item type="id" name="\1"/>#g' || true ;;
      *.jar) (cd "$t/classes" && unzip -qo "$f" -x 'META-INF/*') ;;
    esac
  fi
  if [ -d "$d/res" ]; then
    res_args+=(-S "$d/res")
    p=$(sed -n 's/.*package="\([^"]*\)".*/\1/p' "$d/AndroidManifest.xml" | head -1)
    case "$held" in *" $p "*) ;; *) pkgs+=("$p") ;; esac
  fi
done
# Robolectric's own AARs go onto the test classpath
mkdir -p "$t/test-classes"
for f in "$t"/test-aar/*.aar; do
  [ -f "$f" ] || continue
  d="${f%.aar}"; mkdir -p "$d"; (cd "$d" && unzip -qo "$f" classes.jar)
  (cd "$t/test-classes" && unzip -qo "$d/classes.jar" -x 'META-INF/*')
done
# the app's assets, with the two fonts the word mini game opens (Debian's DejaVu Sans stands in for them)
rm -rf "$t/assets"; mkdir -p "$t/assets/fonts"
cp -r "$base/src/main/assets/." "$t/assets/"
font=/usr/share/fonts/truetype/dejavu/DejaVuSans.ttf
cp "$font" "$t/assets/fonts/title.TTF"; cp "$font" "$t/assets/fonts/HYCHENGXINGJ.TTF"
fw=/usr/share/android-framework-res/framework-res.apk
extra=$(IFS=:; echo "${pkgs[*]}")
aapt package -f -m -J "$gen" --auto-add-overlay -S "$base/src/main/res" "${res_args[@]}" \
  -A "$t/assets" -M "$base/src/main/AndroidManifest.xml" -I "$fw" \
  -F "$t/resources.ap_" --extra-packages "$extra"
mkdir -p "$t/classes/com/android/tools"
cat > "$t/classes/com/android/tools/test_config.properties" <<PROPS
android_merged_manifest=$base/src/main/AndroidManifest.xml
android_resource_apk=$t/resources.ap_
android_merged_assets=$t/assets
android_custom_package=com.teltavia.jqmnq57.mdapp
PROPS
